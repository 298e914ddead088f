/*
 * Popup offering share targets for one item: it is shown just above an anchor view, and a tap on
 * an icon dismisses it and starts a share. The constructor stores the item data and wires all
 * three icons to onClick. onClick picks a platform from the tapped view id and calls
 * SocialShareUtil. The drug share path is used only when both a drug type and the drug category
 * are set. Every path through onClick ends with a trackViewOnClick call.
 */
package com.obleren.epocket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleren.epocket.constants.MenuCategory;

/**
 * 分享提示悬浮对话框
 * 
 */
public class ShareTipsWindow extends  PopupWindow implements View.OnClickListener{
    private Context mContext;
    private View mContentView;
    private ImageView ivArrow;
    /**
     * itemId, itemTitle, drugType and menuCategory are only read in onClick, to build the share
     * request.
     */
    private int itemId;
    private String itemTitle;
    private String drugType;
    private MenuCategory menuCategory;

    public ShareTipsWindow(Context context, int itemId, String itemTitle, MenuCategory category) {
        // Without a drug type, onClick always takes the general share path.
        this(context, itemId, null, itemTitle, category);
    }

    public ShareTipsWindow(Context context, int itemId, String drugType, String itemTitle, MenuCategory category) {
        super(context);
        this.mContext = context;
        this.itemId = itemId;
        this.drugType = drugType;
        this.itemTitle = itemTitle;
        this.menuCategory = category;
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_share_tips,null);
        setContentView(mContentView);
        ivArrow = (ImageView) mContentView.findViewById(R.id.iv_arrow);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置弹出窗体的大小
        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //listener to the layout click
        mContentView.findViewById(R.id.iv_wechat_share).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_wechat_moment_share).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_qq_share).setOnClickListener(this);

        // A non-null background is what PopupWindow uses to detect outside touches and dismiss. A
        // transparent one keeps that behaviour without drawing anything.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void showAbove(View parentView, int anchorCenterX) {
        if (parentView == null) {
            return;
        }
        // The content is measured up front, because its height is needed to place the popup before
        // it is shown.
        mContentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int contentHeight = mContentView.getMeasuredHeight();

        int yPos;
        int location[] = new int[2];
        parentView.getLocationInWindow(location);
        // The popup's top is placed one content height above the parent's top in window
        // coordinates, so its bottom edge meets the parent. For example, a parent at y 800 with
        // content 200 px tall gives y 600. x is always 0.
        yPos = 0 + location[1] - contentHeight;
        super.showAtLocation(parentView, Gravity.TOP|Gravity.LEFT, 0, yPos);


        // The arrow's left margin is changed only for a positive anchor x. Otherwise the layout's
        // default arrow position stays.
        if (anchorCenterX > 0){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
            layoutParams.leftMargin = anchorCenterX;
        }
    }

    @Override
    public void onClick(View v) {
        // Without an Activity context no share can start, so the click is only tracked.
        if (mContext == null || !(mContext instanceof Activity)){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Activity activity = (Activity) mContext;
        SHARE_MEDIA platform = null;
        switch (v.getId()){
            case R.id.iv_wechat_share:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.iv_wechat_moment_share:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.iv_qq_share:
                platform = SHARE_MEDIA.QQ;
                break;
        }

        // A view id outside the three icons leaves platform null, and the popup stays open.
        if (platform == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        dismiss();
        // Example: a drugType of "tablet" with MENU_CATEGORY_DRUG uses shareDrugContent. The same
        // drugType under any other category uses shareContent with the category's product id.
        if (TextUtils.isEmpty(drugType) || menuCategory != MenuCategory.MENU_CATEGORY_DRUG){
            SocialShareUtil socialShareUtil = new SocialShareUtil(activity);
            socialShareUtil.shareContent(menuCategory.getProductId(), itemId, itemTitle,platform);
        }else {
            SocialShareUtil socialShareUtil = new SocialShareUtil(activity);
            socialShareUtil.shareDrugContent(drugType,itemId,itemTitle,platform);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
