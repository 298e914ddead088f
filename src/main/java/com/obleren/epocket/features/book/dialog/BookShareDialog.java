/*
 * Shows a dialog after a book purchase that offers to share the paid book to WeChat Moments or to
 * a WeChat friend. The static show method records a page view, stores the BookPaidShare on a new
 * dialog and then shows it. Both click handlers read that stored object later, so it must be set
 * before the views are wired. Each share button passes the matching SHARE_MEDIA and target suffix
 * to SocialShareUtil, logs a click and dismisses.
 */
package com.obleren.epocket.features.book.dialog;

import android.view.View;

import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * 书籍购买后分享 Dialog
 */
public class BookShareDialog extends EPDialog {

    /**
     * This query suffix goes with the friend share so the shared link carries its target;
     * TARGET_MOMENT does the same for Moments.
     */
    public final static  String TARGET_FRIEND = "&target=friend";

    public final static  String TARGET_MOMENT  = "&target=moment";

    /**
     * Set through setBookPaidShare before the dialog is shown. Both share handlers read it for the
     * share content and the book id.
     */
    private BookPaidShare bookPaidShare;

    public BookPaidShare getBookPaidShare() {
        return bookPaidShare;
    }

    public void setBookPaidShare(BookPaidShare bookPaidShare) {
        this.bookPaidShare = bookPaidShare;
    }

    public static void show(BaseActivity activity,BookPaidShare paidShare){
        // A null share skips tracking and shows nothing, so a dialog opened here never holds a
        // null bookPaidShare.
        if(null == paidShare){
            return;
        }
        Analyzer.trackPageViewForBookShareDialog(paidShare.getBookId());
        BookShareDialog dialog = new BookShareDialog();
        dialog.setBookPaidShare(paidShare);
        dialog.show(activity.getSupportFragmentManager(),activity.getClass().getName());
    }

    @Override
    protected void initViews() {
        // The back key and outside taps are ignored, so only the cancel or share buttons close it.
        setCancelable(false);
        contentView.findViewById(R.id.cancel_dialog).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.share_to_wx_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moments pairs WEIXIN_CIRCLE with TARGET_MOMENT; the friend button below pairs
                // WEIXIN with TARGET_FRIEND.
                new SocialShareUtil(getActivity()).shareContentForBookPaid(bookPaidShare,SHARE_MEDIA.WEIXIN_CIRCLE,BookShareDialog.TARGET_MOMENT);
                Analyzer.trackClickWeChatFriendForBookShareDialog(bookPaidShare.getBookId());
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentView.findViewById(R.id.share_to_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SocialShareUtil(getActivity()).shareContentForBookPaid(bookPaidShare,SHARE_MEDIA.WEIXIN,BookShareDialog.TARGET_FRIEND);
                Analyzer.trackClickWeChatMomentForBookShareDialog(bookPaidShare.getBookId());
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getHeight() {
        return  ScreenUtils.getScreenSize(getActivity()).y;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.book_buy_share_dialog_layout;
    }

    @Override
    protected int getMargins() {
        return 0;
    }
}
