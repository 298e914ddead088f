/*
 * Shows a WeChat share prompt whose link, title, text, icon and tip all come from the share
 * content held in EPocketConfigRepository. If that content is missing, the dialog closes itself.
 * Building an instance records a page view. Both share controls call WeChatShareUtil with a
 * ShareWechatCallback. That callback forwards the outcome to the optional caller callback and logs
 * it. On the first success it also moves the free-book state from NOT_SHARED to SHARED and posts
 * that state on the default EventBus.
 */
package com.obleren.epocket.features.book.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.Dordara.R;
import com.Dordara.share.WeChatShareUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.statistics.DataAnalysisManager;
import com.obleren.epocket.features.book.BookShareContentBean;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.widget.dialog.EPDialog;

import org.greenrobot.eventbus.EventBus;

public class ShareGetFreeBookDialog extends EPDialog implements View.OnClickListener {

    private ImageView close;
    private TextView tips;
    private TextView shareToFriend;
    private Button shareToCircle;


    private String shareUrl;
    private String title;
    private String shareContent;
    private String iconUrl;

    /**
     * Optional caller callback. It is null when the dialog is shown through show(FragmentManager),
     * and then results are only tracked.
     */
    private WeChatShareUtil.ShareCallback mCallback;


    public ShareGetFreeBookDialog(){
        super();
        // Page tracking runs in the constructor, so each new instance records a view even if
        // initViews dismisses it at once.
        DataAnalysisManager.getInstance().trackPage("page", "chucheng.share");
    }

    public static ShareGetFreeBookDialog newInstance() {
        ShareGetFreeBookDialog shareFreeBookDialog = new ShareGetFreeBookDialog();
        return shareFreeBookDialog;
    }

    public void show(FragmentManager fragmentManager){
        show(fragmentManager, ShareGetFreeBookDialog.this.getClass().getName());
    }

    public void show(FragmentManager fragmentManager, WeChatShareUtil.ShareCallback shareCallback){
        this.mCallback = shareCallback;
        show(fragmentManager, ShareGetFreeBookDialog.this.getClass().getName());
    }

    @Override
    protected void initViews() {
        close = (ImageView)contentView.findViewById(R.id.iv_close);
        tips = (TextView)contentView.findViewById(R.id.tv_share_tips);
        shareToFriend = (TextView)contentView.findViewById(R.id.tv_share_friend);
        shareToCircle = (Button)contentView.findViewById(R.id.btn_share_circle);

        close.setOnClickListener(this);
        shareToCircle.setOnClickListener(this);
        shareToFriend.setOnClickListener(this);

        // The listeners are attached before this check, so they exist even when missing content
        // makes the dialog dismiss right away.
        BookShareContentBean contentBean = EPocketConfigRepository.getInstance().getShareContentBean();
        if (null == contentBean) {
            this.dismiss();
            return;
        }
        shareUrl = contentBean.getUrl();
        title = contentBean.getTitle();
        shareContent = contentBean.getContent();
        iconUrl = contentBean.getIcon();
        tips.setText(contentBean.getTips());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.btn_share_circle:
                // Here true picks the Moments target and below false picks the chat target. The
                // callback flag is the reverse, because it tells whether the share went to a
                // friend.
                WeChatShareUtil.shareInviteCode2WeChat(getActivity(), true, shareUrl, title, shareContent, iconUrl, new ShareWechatCallback(false));
                this.dismiss();
                break;
            case R.id.tv_share_friend:
                WeChatShareUtil.shareInviteCode2WeChat(getActivity(), false, shareUrl, title, shareContent, iconUrl, new ShareWechatCallback(true));
                this.dismiss();
                break;
        }
        // This runs for every click, including close.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void trackShare(boolean isFriend, String result) {
        // isFriend true logs wechat_chat and false logs wechat_moment; the result is succeeded,
        // cancel or failed.
        String channel = isFriend ? "wechat_chat" : "wechat_moment";
        DataAnalysisManager.getInstance().trackShareContent("chucheng.share", "chucheng.introduction", channel, result);
    }

    class ShareWechatCallback implements WeChatShareUtil.ShareCallback {
        private boolean isShareToFriend;

        public ShareWechatCallback(boolean isShareToFriend) {
            this.isShareToFriend = isShareToFriend;
        }

        @Override
        public void onSuccess() {
            if (null != mCallback) {
                mCallback.onSuccess();
            }
            // Only NOT_SHARED moves to SHARED and posts the event, so later successes leave the
            // state as it is and send nothing.
            if (EPocketConfigRepository.getInstance().getShareGetFreeBookState() ==
                    EPocketConfigRepository.ShareGetFreeBookState.NOT_SHARED) {
                EPocketConfigRepository.getInstance().setShareGetFreeBookState(EPocketConfigRepository
                        .ShareGetFreeBookState.SHARED);
                // Wraps the SHARED state in a BaseEvent so subscribers on the default bus can
                // react to the change.
                EventBus.getDefault().post(new BaseEvent<>(EPocketConfigRepository.ShareGetFreeBookState.SHARED));

            }
            trackShare(isShareToFriend, "succeeded");
        }

        @Override
        public void onCancel() {
            if (null != mCallback) {
                mCallback.onCancel();
            }
            trackShare(isShareToFriend, "cancel");
        }

        @Override
        public void onError() {
            if (null != mCallback) {
                mCallback.onError();
            }
            trackShare(isShareToFriend, "failed");
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share;
    }
}
