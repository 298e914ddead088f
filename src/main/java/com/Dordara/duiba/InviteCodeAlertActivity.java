/*
 * Shows a pop-up screen about invite codes that picks one of four content panels from the intent
 * extras, the local login state and the stored invite code. onCreate reads the extras, then
 * initViews finds every panel and wires its buttons. If the user is logged in, has no usable
 * stored code and has a network connection, every view is hidden while the code is fetched.
 * Otherwise setConentLayout picks a panel straight away. After a successful fetch, the code is
 * stored and both initViews and setConentLayout run again so the panels show it. Share buttons
 * pass baseUrl plus the code to WeChatShareUtil and close the screen.
 */
package com.Dordara.duiba;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.AlvaTor.CheckInternet;
import com.Dordara.R;
import com.Dordara.share.WeChatShareUtil;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteCodeAlertActivity extends FragmentActivity {
    /**
     * Read from "isFirst_key" with a default of false. When the user is logged in and there is no
     * error, true selects panel type1.
     */
    boolean isFirst;
    /**
     * Read from the "getCredit" extra. Any non-empty value forces panel type4 after every other
     * choice has been made.
     */
    String showCredit;
    String content;
    String credit;
    String unLogNot;
    /**
     * A non-empty errorCode or reason selects panel type3. The value "30000" also refills the
     * type3 title with the stored code.
     */
    String errorCode;
    String reason;
    /**
     * Only checked for emptiness, and only when the user is logged in and isFirst is false. Empty
     * selects type1; anything else selects type4.
     */
    String inviteCode;
    /**
     * The share link is this prefix with userInviteCode appended. For example, the code "ABC"
     * gives "…/gift/index.html?inviteCode=ABC". A null code would be appended as the text "null".
     */
    private String baseUrl = HttpConstants.DEFAULT_HOST_URL+"/JqueryEpocket/gift/index.html?inviteCode=";
    /**
     * Read once in onCreate and never refreshed while this screen is open.
     */
    boolean loginstatus;
    /**
     * Loaded from storage in onCreate with "" as the default, then replaced by the fetched code in
     * onNext. Every share link and the type3 and type4 texts use this field.
     */
    private String userInviteCode;
    /**
     * Hidden by goneAll and shown again only by setConentLayout.
     */
    RelativeLayout rootLayout;
    LinearLayout layoutType1;
    LinearLayout layoutType2;
    LinearLayout layoutType3;
    LinearLayout layoutType4;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initViews, because initViews uses unLogNot, reason,
        // content and userInviteCode to fill its texts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecodealert_layout);
        content = getIntent().getStringExtra("content"); // 积分消息获取 （非未登录获取 ）
        credit = getIntent().getStringExtra("credit");
        unLogNot = getIntent().getStringExtra("unlog_content");

        errorCode = getIntent().getStringExtra("errorCode_key"); //错误信息
        reason = getIntent().getStringExtra("reason_key");
        inviteCode = getIntent().getStringExtra("inviteCode_key");
        isFirst = getIntent().getBooleanExtra("isFirst_key",false); // 是否是第一次（已登录的时候）

        showCredit = getIntent().getStringExtra("getCredit");

        loginstatus = UserRepository.getInstance().isLogin(); //本地判断登录信息
        userInviteCode = EPocketUserStorage.getInstance().getStringValue("inviteCode_key","");

        // Must run before the branch below, because goneAll and setConentLayout both use the
        // layout fields, which stay null until initViews assigns them.
        initViews();

        //判断是否获取过邀请玛
        if (loginstatus && (TextUtils.isEmpty(userInviteCode) || TextUtils.equals("null",userInviteCode))
                && CheckInternet.getInstance(InviteCodeAlertActivity.this).checkInternet()){
            // A stored code counts as missing when it is empty or the literal text "null". Without
            // a network connection the code falls through to setConentLayout even if the code is
            // missing. goneAll keeps the screen blank until the request ends.
            goneAll();
            getUserInviteCode();
        } else {
            setConentLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the panels and sets their texts and click listeners. It can run twice: once in
     * onCreate and again after a fetch. The second run reassigns the fields and replaces the texts
     * and listeners, so they use the new userInviteCode.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_invitecode_layout_bglayout);
        close = (ImageView) findViewById(R.id.activity_invitecodealert_layout_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layoutType1 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type1);
        TextView textView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
        // Filled from storage under the same key as userInviteCode, so it matches that field once
        // onNext has stored the fetched code.
        textView.setText(EPocketUserStorage.getInstance().getStringValue("inviteCode_key",""));
        layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                // The two share buttons on each panel differ only in the boolean passed here. All
                // callbacks are empty, and finish runs right after the share starts, without
                // waiting for any result.
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, true, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, false, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layoutType2 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type2);
        // The type2 text is replaced only when "unlog_content" is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(unLogNot)) {
            TextView contentView = (TextView) layoutType2.findViewById(R.id.invitecodealert_type2_bottomlayout_content);
            contentView.setText(unLogNot);
        }

        layoutType2.findViewById(R.id.invitecodealert_type2_bottomlayout_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and closes this one. The login state read in onCreate is
                // not rechecked here.
                UserRepository.getInstance().goToLoginActivity(InviteCodeAlertActivity.this);
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // type3 邀请码失败
        layoutType3 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type3);
        // The type3 title and content are set only when a reason was passed. With no reason, an
        // error code alone shows type3 with the layout's default texts, apart from the "30000"
        // case.
        if (!TextUtils.isEmpty(reason)) {
            TextView contentView = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_content);
            TextView title = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_title2);
            title.setText(userInviteCode);
            contentView.setText(reason);
        }

        layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_firends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, true, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, false, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layoutType4 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type4);
        TextView contentView = (TextView) layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_content);
        // With no "content" extra, the fixed message is formatted with userInviteCode in place of
        // %s; for example, "ABC" puts "ABC" into the sentence. A non-empty extra is parsed as HTML
        // instead.
        if (TextUtils.isEmpty(content)) {
            String template = "恭喜您获得 100 积分，您还拥有了自己的专属邀请码 %s 。\n\n分享邀请码给好友，每有一位好友使用了您的邀请码完成注册，即可为您和好友各赢得 100 积分。";
            contentView.setText(String.format(template, userInviteCode));
        } else {
            contentView.setText(Html.fromHtml(content));
        }
        layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_firends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, true, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAll();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this, false, baseUrl + userInviteCode, new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                InviteCodeAlertActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the root and close views, then picks a panel in a fixed order: error first, then login
     * state, then isFirst, then the inviteCode extra. For example, a logged-in user with isFirst
     * false, inviteCode "X" and no error sees type4.
     */
    private void setConentLayout() {
        rootLayout.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        // An error wins over the login state, so a logged-out user with an error reason sees
        // type3, not type2.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(reason)) {//邀请码报错显示type3
            // Only code "30000" rewrites the title from storage. Other codes keep whatever
            // initViews set.
            if(TextUtils.equals(errorCode,"30000")) {//您输入的邀请码无法使用
            TextView title = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_title2);
            title.setText(EPocketUserStorage.getInstance().getStringValue("inviteCode_key", ""));
            }
            layoutType1.setVisibility(View.GONE);
            layoutType2.setVisibility(View.GONE);
            layoutType3.setVisibility(View.VISIBLE);
            layoutType4.setVisibility(View.GONE);
        } else {
            if (loginstatus) { //已登录
                if (isFirst) {//第一次显示type1
                    TextView textView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
                    textView.setText(EPocketUserStorage.getInstance().getStringValue("inviteCode_key",""));
                    layoutType1.setVisibility(View.VISIBLE);
                    layoutType2.setVisibility(View.GONE);
                    layoutType3.setVisibility(View.GONE);
                    layoutType4.setVisibility(View.GONE);
                } else { // 不是第一次
                    // With isFirst false, an empty inviteCode falls back to the same type1 panel
                    // as a first visit.
                    if (TextUtils.isEmpty(inviteCode)) { // 不是第一次且没有输入邀请玛
                        TextView textView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
                        textView.setText(EPocketUserStorage.getInstance().getStringValue("inviteCode_key",""));
                        layoutType1.setVisibility(View.VISIBLE);
                        layoutType2.setVisibility(View.GONE);
                        layoutType3.setVisibility(View.GONE);
                        layoutType4.setVisibility(View.GONE);
                    } else { // 不是第一次且输入过邀请玛
                        layoutType1.setVisibility(View.GONE);
                        layoutType2.setVisibility(View.GONE);
                        layoutType3.setVisibility(View.GONE);
                        layoutType4.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Logged out: type2 offers the login button.
                layoutType1.setVisibility(View.GONE);
                layoutType2.setVisibility(View.VISIBLE);
                layoutType3.setVisibility(View.GONE);
                layoutType4.setVisibility(View.GONE);
            }
        }

        // Applied last, so it overrides every branch above. For example, errorCode "30000"
        // together with a credit extra still shows type4.
        if (!TextUtils.isEmpty(showCredit)) {
            layoutType1.setVisibility(View.GONE);
            layoutType2.setVisibility(View.GONE);
            layoutType3.setVisibility(View.GONE);
            layoutType4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the root, the close button and all four panels. onCreate calls it before fetching,
     * each share button calls it, and finish calls it.
     */
    private void goneAll() {
        rootLayout.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        layoutType1.setVisibility(View.GONE);
        layoutType2.setVisibility(View.GONE);
        layoutType3.setVisibility(View.GONE);
        layoutType4.setVisibility(View.GONE);
    }

    private void getUserInviteCode() {
        // The request runs on the io scheduler, and results are delivered on the main thread, so
        // the handlers below can change views.
        EPocketHttpService.getEPocketApi()
                .getUserInviteCode()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<InviteCodeBean>() {
                    @Override
                    public void onNext(InviteCodeBean inviteCodeBean) {
                        super.onNext(inviteCodeBean);
                        // Storing the code under "inviteCode_key" makes the next onCreate skip the
                        // fetch, because the stored value is then neither empty nor "null".
                        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", inviteCodeBean.getInviteCode());
                        userInviteCode = inviteCodeBean.getInviteCode();
                        // initViews must run again because the texts set earlier used the old
                        // empty code. setConentLayout then makes the root visible again, since
                        // goneAll hid it before the fetch.
                        initViews();
                        setConentLayout();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure, an error toast is shown and the screen closes without
                        // showing any panel.
                        ToastUtils.showToast(ErrorMessageFactory.create(e));
                        InviteCodeAlertActivity.this.finish();
                    }
                });
    }

    @Override
    public void finish() {
        // Every close path, including the close button, the share and login buttons and a failed
        // fetch, goes through here, so the views are hidden before the activity ends.
        goneAll();
        super.finish();
    }
}
