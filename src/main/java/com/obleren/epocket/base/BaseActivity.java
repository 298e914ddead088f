/*
 * Serves as the common parent activity: screens slide in when created and slide out when finished,
 * and can switch to full screen. Pause and resume reach the analytics agent only after the user
 * has agreed to the user agreement and privacy policy. Menu taps are recorded, and results
 * delivered to the activity are passed on to the share API. It also offers short toasts that skip
 * empty text, and a static helper that lets at most one click through per second.
 */
package com.obleren.epocket.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.obleren.epocket.utils.MySharedPreferences;

import java.util.concurrent.TimeUnit;

import rx.Observer;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * 是否启动全屏模式
     */
    private boolean isFullScreenEnable = false;

    /**
     * 判断是否全屏模式
     *
     * @return boolean
     */
    protected boolean isFullScreenEnable() {
        // Always false here, because nothing in this class assigns the field. A subclass turns on
        // full screen by overriding this method, which onCreate checks right after the enter
        // animation.
        return isFullScreenEnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEnterAnimation();
        if (isFullScreenEnable()) {
            setForceFullScreen();
        }
    }

    public void setForceFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // On KitKat and later, sticky immersive mode hides the navigation bar so that a swipe
        // shows it only briefly; earlier versions only get the plain hide flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //用户同意使用协议和隐私协议之后才调用统计SDK
        if (MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //用户同意使用协议和隐私协议之后才调用统计SDK
        if (MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen and consumes the event without calling super;
        // every other item gets default handling. Both paths record the tap.
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    public void showToast(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(int msgId) {
        String msg = getString(msgId);
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void finish() {
        // Runs after super.finish so this transition replaces the default one for the close.
        super.finish();
        showExitAnimation();
    }

    protected void showEnterAnimation() {
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    protected void showExitAnimation() {
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * 防止快速点击
     *
     * @param targetView 点击的view
     * @param listener   响应
     */
    public static void preventRepeatedClick(final View targetView, final View.OnClickListener listener) {
        // throttleFirst passes the first click of each one-second window and drops the rest. For
        // clicks at 0 ms, 300 ms and 1200 ms, the listener runs at 0 ms and 1200 ms.
        RxView.clicks(targetView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        listener.onClick(targetView);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
