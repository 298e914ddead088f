/*
 * Opens the points-mall web page inside the CreditActivity base screen and adds an info panel
 * about the user's invite code. go() logs analytics, builds the auto-login URL, installs the
 * shared creditsListener for share and login clicks, and then starts this activity. On each
 * resume, if the user is logged in, it fetches the invite code when none is stored and reloads the
 * page when the previous resume was logged out. It then records the login state and redraws the
 * panel. A fetched code is stored under "inviteCode_key", which triggers the same redraw.
 */
package com.Dordara.duiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.AlvaTor.PhoneInfoUtils;
import com.Dordara.Browser.SimpleURLBrowerActivity;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页积分商城
 */
public class EpocketMarketActivity extends CreditActivity {


    public static void go(final Activity activity) {

        Analyzer.trackPageView("page","积分商城页");
        StatisticsUtil.UMStatisticsCount(activity, "首页商城", "首页积分商城", 11);
        Intent intent = new Intent();
        intent.setClass(activity, EpocketMarketActivity.class);
        intent.putExtra("navColor", "#ffffff");
        intent.putExtra("titleColor", "#000000");
        // The URL is the credits base URL plus the auto-login path, with the client type, the
        // installed app version and the app key as query parameters.
        intent.putExtra("url", HttpConstants.DEFAULT_CREDITS_URL + "/casefolder-credits/credits/client/autoLogin?"
                + "clientType=android&clientVer="
                + PhoneInfoUtils.getInstance(activity).getAppVersionNum()
                + "&appKey=YOUR_DUIBA_APP_KEY");
        // Assigned to a field shared through CreditActivity before the activity starts, so the new
        // screen uses it. Its callbacks capture the launching activity, so the counts and the
        // started screens use that activity, not this one.
        creditsListener = new CreditsListener() {

            @Override
            public void onShareClick(WebView webView, String link, String title, String text, String icon) {
                StatisticsUtil.UMStatisticsCount(activity, "分享", "积分商城分享", 12);
                Intent intent = new Intent(activity, SimpleURLBrowerActivity.class);
                // Share opens a fixed article page whatever link, title, text and icon the page
                // passes in.
                intent.putExtra("url", "http://articles.example/article/C8LS2MmGRf-SHQDQwSuIlw.html");
                activity.startActivity(intent);
            }

            @Override
            public void onLoginClick(WebView webView, String url) {
                StatisticsUtil.UMStatisticsCount(activity, "登陆", "登陆", 201);
                UserRepository.getInstance().goToLoginActivity(activity);
            }

        };

        activity.startActivity(intent);
        // Called right after startActivity so the push-in animation applies to this launch.
        TransitionUtility.RightPushInTrans(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back, share and title views come from the base class, so they are only usable after
        // super.onCreate.
        mBackView.setImageResource(R.drawable.icon_new_arrow_back);
        mShare.setText("");
        mShare.setBackgroundResource(R.drawable.icon_tips_nav);
        mShare.setVisibility(View.VISIBLE);
        mTitle.setText("积分商城");
        mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Hands the panel to the base class. The fields set while building it must exist before
        // onResume calls updateEpocketInfoView.
        setEpocktinfoView(initEpocketInfoView());
    }

    //处理积分商城的提示内容
    RelativeLayout layout1;
    TextView inviteCodeTextView;
    Button shareInviteCodeButton;
    LinearLayout layout2;
    Button getInviteCodeButton;
    private View initEpocketInfoView() {
        View epocketMarketInfoView = LayoutInflater.from(EpocketMarketActivity.this).inflate(R.layout.epocketmaket_info_layout,null);
        layout1 = epocketMarketInfoView.findViewById(R.id.epocketmarket_info_layout_type1);
        inviteCodeTextView = epocketMarketInfoView.findViewById(R.id.epocketmarket_info_layout_invitecodeTextView);
        inviteCodeTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies whatever code is currently displayed, which updateEpocketInfoView sets.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(inviteCodeTextView.getText());
                showMsg("邀请码已经复制...");
                return true;
            }
        });
        shareInviteCodeButton = epocketMarketInfoView.findViewById(R.id.epocketmarket_info_layout_shareinvitecode);
        shareInviteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpocketMarketActivity.this, InviteCodeAlertActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout2 = epocketMarketInfoView.findViewById(R.id.epocketmarket_info_layout_type2);
        getInviteCodeButton = epocketMarketInfoView.findViewById(R.id.epocketmarket_info_layout_getuserinvitecodebutton);
        getInviteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user fetches the code in place. Otherwise the alert screen opens.
                if(UserRepository.getInstance().isLogin()){
                    EpocketMarketActivity.this.getUserInviteCode();
                }else {
                    Intent intent = new Intent(EpocketMarketActivity.this, InviteCodeAlertActivity.class);
                    startActivity(intent);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return epocketMarketInfoView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Example: on the first resume while logged in with no stored code, the code is fetched,
        // and because lastResumeLoginStatus still holds its default false, the page also reloads.
        if(UserRepository.getInstance().isLogin()) {
            //如果邀请码为空，查询一次
            if(TextUtils.isEmpty(EPocketUserStorage.getInstance().getStringValue("inviteCode_key",""))){
                getUserInviteCode();
            }
            // A false value here while logged in means the user logged in since the last resume,
            // so the page is reloaded with its auto-login URL.
            if(!lastResumeLoginStatus){
                //刚登录，重新加载页面
                EpocketMarketActivity.this.loadUrl(EpocketMarketActivity.this.url);
            }
        }
        // Recorded after the checks above, so the next resume compares against this resume's
        // state.
        lastResumeLoginStatus = UserRepository.getInstance().isLogin();
        updateEpocketInfoView();
    }

    /**
     * Login state seen at the previous onResume, false before the first one. It also chooses the
     * panel layout.
     */
    boolean lastResumeLoginStatus;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 刷新一下界面
     */
    private void updateEpocketInfoView() {

        //参考：未登陆<1>已登陆<没有邀请码><2>已登陆<有邀请码>
        if(lastResumeLoginStatus){
            String inviteCode = EPocketUserStorage.getInstance().getStringValue("inviteCode_key","");
            // The literal text "null" is treated the same as an empty code.
            if(TextUtils.isEmpty(inviteCode)||TextUtils.equals("null",inviteCode)){
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
            }else {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                inviteCodeTextView.setText(inviteCode);
            }
        }else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }

    }

    /**
     * 查询用户邀请码
     */
    private void getUserInviteCode() {
        // Runs on the io scheduler and delivers on the main thread, so the storage write and panel
        // redraw in onNext happen on the UI thread.
        EPocketHttpService.getEPocketApi().getUserInviteCode()
                .lift(new OperatorNewRequestMap<InviteCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<InviteCodeBean>() {
                    @Override
                    public void onNext(InviteCodeBean inviteCodeBean) {
                        super.onNext(inviteCodeBean);
                        //存储到本地
                        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key",inviteCodeBean.getInviteCode());
                        EpocketMarketActivity.this.updateEpocketInfoView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a toast is shown, so the panel keeps its previous state.
                        ToastUtils.showToast(ErrorMessageFactory.create(e));

                    }
                });
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
