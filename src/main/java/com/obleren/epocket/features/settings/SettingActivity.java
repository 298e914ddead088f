/*
 * Runs the settings screen. It sets the push and network toggles from stored state, shows or hides
 * account actions by login state, and checks for app upgrades. onResume refreshes the account
 * buttons and calls checkUpgrade, which queries the upgrade service unless a download tracked in
 * UpgradeUtils is still running, in which case it reuses UpgradeUtils.mUpgradeInfo. The
 * upgradeInfo field links that check with showUpgradeAlert, so a tap on the version label or the
 * check-update item shows the cached result when one is present and otherwise sends a new request.
 * Most click handlers stop with a toast when offline before they open another screen or log out.
 */
package com.obleren.epocket.features.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.AlvaTor.PhoneInfoUtils;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.more.MoreActivity;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.drarorel.usercenter.UserSystem;
import com.idlefish.flutterboost.FlutterBoost;
import com.itgowo.httpclient.httpclient.HttpResponse;
import com.itgowo.httpclient.httpclient.onSimpleCallbackListener;
import com.umeng.socialize.UMShareAPI;
import com.welveza.push.util.Utils;
import com.welveza.ralphlib.TaskMan;
import com.welveza.ralphlib.module.AppUpgrade;
import com.welveza.ralphlib.module.AppUpgradeResult;
import com.welveza.ralphlib.module.RequestAppUpgrade;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.cloudplugin.XSLUserInfoPlugin;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.UpgradeUtils;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.xDesign.XToast;

/**
 * 用户设置
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends EPocketBaseActivity {

    /**
     * 消息推送开关
     */
    @BindView(R.id.setting_main_push_slipbutton)
    ToggleButton pushBtn;

    /**
     * 网络设置开关
     */
    @BindView(R.id.setting_main_net_slipbutton)
    ToggleButton netButton;

    /**
     * 退出按钮
     */
    @BindView(R.id.setting_main_btn_exit)
    View logoutBtn;

    /**
     * 修改密码按钮
     */
    @BindView(R.id.setting_main_btn_updatepwd)
    View updateBtn;

    /**
     * 修改手机号按钮
     */
    @BindView(R.id.setting_main_btn_update_phone_number)
    View updatePhoneNumberBtn;

    /**
     * 注销按钮
     */
    @BindView(R.id.setting_main_btn_logoff)
    View logoffBtn;

    /**
     * 版本信息
     */
    @BindView(R.id.tv_version_info)
    TextView tvVersion;
    private int clickCount;
    private long lastClickTime;
    /**
     * Holds the last upgrade data, either received from the server or copied from UpgradeUtils
     * during a download; while it is null, showUpgradeAlert asks the server again.
     */
    private AppUpgrade upgradeInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView works on the toggles and the version label, so the layout is set before it
        // runs.
        setContentView(R.layout.setting_main);
        initView();
    }

    private void initView() {
        setMyTitle(R.string.title_setting_activity);
        // Both toggles start from stored state, not from the layout default: push from the app
        // push permission, network from the saved 3G limit flag.
        boolean defaultState = Utils.getAppPushPermission(EPocketApplicationDelegate
                .getInstance());
        pushBtn.setChecked(defaultState);
        boolean defaultLimtinState = AppUseStateShareService
                .getInstance(mContext).get3GNetLimitState();
        netButton.setChecked(defaultLimtinState);

        // A tap on the version label does the same as the check-update item.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showUpgradeAlert();
            }
        });

    }

    /**
     * 推送开关
     */
    @OnClick(R.id.setting_main_push_slipbutton)
    void onPushSettingChanged() {
        EpStatisticsUtility.onEvent(mContext, "设置界面", "消息推送");
        // Flips the stored push permission by reading its current value, not the toggle's checked
        // state, then calls startPush once the flag has changed.
        Utils.updateAppPushPermission(
                EPocketApplicationDelegate.getInstance(),
                !Utils.getAppPushPermission(EPocketApplicationDelegate.getInstance()));
        EpocketPushManager.startPush();
    }

    /**
     * 网络开关
     */
    @OnClick(R.id.setting_main_net_slipbutton)
    void onNetSettingChanged() {
        EpStatisticsUtility.onEvent(this, "设置界面", "网络设置");
        AppUseStateShareService service = AppUseStateShareService
                .getInstance(mContext.getApplicationContext());
        // Inverts the saved limit flag, reading it and then writing it in the same way as the push
        // toggle.
        service.Open3GNetLimitState(!service.get3GNetLimitState());
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.setting_main_btn_updatepwd)
    void showModifyPwd() {
        // Both account-edit actions stop with a toast when offline, and they open their screen
        // only when JudgeUserRole returns true for this activity.
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        EpStatisticsUtility.onEvent(mContext, "设置界面", "修改密码按钮");
        if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(this)) {
            UserRepository.getInstance().goToUpdatePasswordActivity(this);
        }
    }

    /**
     * 修改手机
     */
    @OnClick(R.id.setting_main_btn_update_phone_number)
    void showModifyPhoneNumber() {
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        EpStatisticsUtility.onEvent(mContext, "设置界面", "修改手机号按钮");
        if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(this)) {
            UserRepository.getInstance().goToUpdateOrBindPhoneNumberActivity(this);
        }
    }

    /**
     * 更多
     */
    @OnClick(R.id.item_more)
    void showMore() {
        EpStatisticsUtility.onEvent(this, "用户中心界面", "更多按钮");
        Intent intent = new Intent();
        intent.setClass(this, MoreActivity.class);
        startActivity(intent);
    }

    /**
     * 隐私设置
     */
    @OnClick(R.id.item_privacy_settings)
    void showPrivacySettings() {
        EpStatisticsUtility.onEvent(this, "设置界面", "隐私设置");
        startActivity(new Intent(this, PrivacySettingsActivity.class));
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.item_check_update)
    void checkUpdate() {
        showUpgradeAlert();
    }

    /***
     * 注销
     */
    @OnClick(R.id.setting_main_btn_logoff)
    void showLogoff() {
        CommonWebViewActivity.start(this, HttpConstants.LOGOFF_URL, 3);
    }

    /**
     * 退出当前账号
     */
    @OnClick(R.id.setting_main_btn_exit)
    void showLoginOut() {
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        EpStatisticsUtility.onEvent(mContext, "用户中心界面", "退出当前账号");
        // All post-logout work runs in this callback. It refreshes the Flutter user header, hides
        // the account buttons, closes this screen, opens the main tab at index 0 and sends a local
        // logout broadcast.
        UserRepository.getInstance().doLogout(this, new UserSystem.AfterLogoutCallback() {
            @Override
            public void afterLogoutData() {
                // 设置顶部头像内容
                XSLUserInfoPlugin userInfoPlugin = (XSLUserInfoPlugin) FlutterBoost.instance().
                        getEngine().getPlugins().get(XSLUserInfoPlugin.class);
                // XSLUserInfoPlugin must already be registered on the FlutterBoost engine for this
                // call to reach it.
                userInfoPlugin.invokeMethod("updateUserHeader",
                        UserRepository.getInstance().getUserHeader(true), null);

                // 设置页面显示内容
                updateCurrentShowView();

                // finish comes before navigation, so this screen does not stay under the main tab.
                finish();
                MainTabActivity.go(SettingActivity.this, 0);
                Intent intent = new Intent("com.Aprocotforest.ACTION_LOGIN_OUT");
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
            }
        });
    }

    /**
     * 推荐给朋友按钮
     */
    @OnClick(R.id.usercenter_main_btn_shareToFriend)
    void showShare() {
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        new SocialShareUtil(this).shareAppToFriend();
    }

    /**
     * 邀请码入口
     */
    @OnClick(R.id.panel_input_invite_code)
    void showInputInviteCode() {
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }

        // Logged-in users open the invite page with their user id, and everyone else is sent to
        // login instead.
        if (UserRepository.getInstance().isLogin()) {
            Intent intent = new Intent(this, URLBrowerActivity.class);
            intent.putExtra("url",
                    getInputInviteCodeUrl());
            startActivity(intent);
        } else {
            UserRepository.getInstance().goToLoginActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login or logout shows the right account
        // buttons.
        updateCurrentShowView();

        //检测是否展示新版本
        checkUpgrade();
    }

    /**
     * 检测是否展示新版，如果下载进行中，则需要单独更新版本信息
     */
    private void checkUpgrade() {
        try {
            //未在下载中
            if (UpgradeUtils.progress < 0 || UpgradeUtils.progress == UpgradeUtils.count) {
                getUpgradeInfo(true);
            } else {

                upgradeInfo = UpgradeUtils.mUpgradeInfo;
                setUpgradeView();
                // setUpgradeView first sets the new-version text and colour, and this line then
                // replaces the text with the downloading message, so only the colour remains.
                tvVersion.setText("下载中，请稍后……");
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource while the label is updated is only logged, so onResume carries
            // on.
            e.printStackTrace();
        }
    }

    /**
     * 显示版本更新，如果下载不在进行中，则重新请求更新信息
     */
    private void showUpgradeAlert() {
        // The cached info is shown only while progress differs from count. With nothing cached, or
        // once progress equals count, a user-started request runs and shows its own result.
        if (upgradeInfo != null && UpgradeUtils.progress != UpgradeUtils.count) {
            UpgradeUtils.showUpgradeAlert(this, upgradeInfo);
        } else {
            getUpgradeInfo(false);
        }
    }

    /**
     * isResume picks the quiet path: true only updates the label, while false also shows the alert
     * or a toast to the user.
     */
    private void getUpgradeInfo(final boolean isResume) {
        // The request carries the app name, the platform, the device security id, and both the
        // version code and the version name.
        RequestAppUpgrade appUpgrade = new RequestAppUpgrade();
        appUpgrade.setAppName(PackageUtil.getAppName(EPocketApplicationDelegate.getInstance()));
        appUpgrade.setPlatform("android");
        appUpgrade.setDeviceId(UserCenterUtil.getSecurityId(this));
        appUpgrade.setVersionCode(AppUtils.getVersionCode());
        appUpgrade.setVersion(AppUtils.getVersionName());

        TaskMan.findUpgradeInfo(appUpgrade, new onSimpleCallbackListener() {
            @Override
            public void onError(HttpResponse response, Exception e) {
                // Errors fall through to the default listener behaviour, and the label keeps
                // whatever it showed before.
                super.onError(response, e);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The body is parsed before any view work, and every label and toast update below
                // is posted with runOnUiThread.
                AppUpgradeResult appUpgradeResult = JSON.parseObject(response.getBodyStr(), AppUpgradeResult.class);
                if (appUpgradeResult.getCode() == 200) {
                    runOnUiThread(() -> {
                        // Code 200 with null data means no newer version: the label shows the
                        // current version, and only a user-started check shows the up-to-date
                        // toast.
                        if (appUpgradeResult.getData() != null) {
                            upgradeInfo = appUpgradeResult.getData();
                            if (isResume) {
                                setUpgradeView();
                            } else {
                                UpgradeUtils.showUpgradeAlert(SettingActivity.this, upgradeInfo);
                            }
                        } else {
                            if (!isResume) {
                                XToast.makeText(SettingActivity.this,
                                        "已是最新版本").show();
                            }
                            tvVersion.setText(getString(R.string.usercenter_currentVersion) + PhoneInfoUtils.
                                    getInstance(SettingActivity.this).getAppVersionNum());
                        }
                    });

                } else {
                    // Any other code resets the label to the current version; the server message
                    // is shown only for a user-started check and only when it is not empty.
                    runOnUiThread(() -> {
                        tvVersion.setText(getString(R.string.usercenter_currentVersion) + PhoneInfoUtils.
                                getInstance(SettingActivity.this).getAppVersionNum());
                        if (!isResume && !TextUtils.isEmpty(appUpgradeResult.getMsg()))
                            XToast.makeText(SettingActivity.this,
                                    appUpgradeResult.getMsg()).show();
                    });
                }
            }
        });
    }

    private void setUpgradeView() {
        tvVersion.setText(getString(R.string.usercenter_hasNewVersion));
        // The theme-less getColor is the deprecated form that the class-level SuppressWarnings
        // covers.
        tvVersion.setTextColor(getResources().getColor(R.color.version_flag));
    }

    /**
     * 根据是否已经登录，进行页面内容的适配
     */
    private void updateCurrentShowView() {
        // All four account actions share one rule: visible when logged in, GONE otherwise, so
        // their space collapses in the layout.
        logoutBtn.setVisibility(UserRepository.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        updateBtn.setVisibility(UserRepository.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        updatePhoneNumberBtn.setVisibility(UserRepository.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logoffBtn.setVisibility(UserRepository.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed on to UMShareAPI's result handler.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获得邀请码入口url
     */
    private String getInputInviteCodeUrl() {
        // For example, a base of B and user id 42 give B/index.html?userId=42.
        return PropertyUtils.getInviteUrl() + "/index.html?userId="
                + UserRepository.getInstance().getUserId();
    }

}
