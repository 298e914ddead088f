/*
 * Hosts the More settings screen: onCreate inflates the layout and sets the title, and onBtnClick
 * takes a clicked view and routes by its id. Every case first checks network availability and
 * shows a toast instead of navigating when offline, and most log a statistics event before opening
 * a store page, a policy page or a web page. Pressing back finishes with RESULT_OK and the
 * launching intent and plays a push transition.
 */
package com.Dordara.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.AlvaTor.LoadSysSoft;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.launch.PrivacyPolicyActivity;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.webview.CommonWebViewActivity;

public class MoreActivity extends EPocketBaseActivity {

    /**
     * Set to this activity in onCreate and used as the context for statistics, store and
     * screen-launch calls.
     */
    private Context mcontext;
    private Intent homeIntent;

    public MoreActivity() {
        super();
        this.homeIntent = getIntent();
    }

    /**
     * UI initialization
     **/
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mcontext = this;
        // This is the intent FinishActivity hands back with RESULT_OK.
        homeIntent = getIntent();
        setContentView(R.layout.more_new_main);
        setMyTitle(getString(R.string.more));
    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.more_main_btn_valute:
                // Offline clicks show a toast and return before any event is logged or screen
                // opened; every case repeats this guard.
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "给好评");
                LoadSysSoft loadSysSoft = new LoadSysSoft();
                // Opens the store entry for this app's own package name.
                loadSysSoft.OpenMarketApp(mcontext, getPackageName());
                break;

            case R.id.more_user_agreement:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "用户协议");
                // The user agreement and privacy cases differ only in logged label and URL; both
                // pass aboutUs as the third argument.
                PrivacyPolicyActivity.start(mcontext, HttpConstants.USERAGREEMENT_URL, "aboutUs");
                break;
            case R.id.more_privacy:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "隐私政策");
                PrivacyPolicyActivity.start(mcontext, HttpConstants.PRIVACYPOLICY_URL, "aboutUs");
                break;
            case R.id.more_main_btn_about:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "关于示例公司");
                CommonWebViewActivity.start(this, HttpConstants.ABOUT_US);
                break;
            case R.id.more_main_btn_service:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "服务条款");
                // The service terms and support cases build their addresses from configured base
                // URLs plus a fixed path ending in a question mark.
                IntentUtil.goAppBrower(this, "服务条款", PropertyUtils.getWebsiteUrl() + "/cn/policies/terms.html?");
                break;
            case R.id.more_main_btn_link:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                EpStatisticsUtility.onEvent(mcontext, "更多界面", "联系客服");
                IntentUtil.goAppBrower(this, "联系客服", PropertyUtils.getWirelessUrl() + "/static/public/contact.html?");
                break;
            case R.id.more_main_btn_blog:
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                // The blog case logs no statistics event and passes a null title.
                IntentUtil.goAppBrower(this, null, HttpConstants.WELVEZA_BLOG);
                break;
        }
    }

    /**
     * 退出界面
     */
    private void FinishActivity() {
        // Result is set before finish so the caller receives RESULT_OK with the launching intent.
        setResult(RESULT_OK, homeIntent);
        finish();
        TransitionUtility.LeftPushInTrans(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, repeats from a held key are ignored, and false is
        // returned for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            FinishActivity();
        }
        return false;
    }

}
