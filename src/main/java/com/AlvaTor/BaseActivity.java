/*
 * Base screen for the older pages. It sets the common_base_main layout with a navigation bar and a
 * content area called mainlayout, and it keeps the bar's views in fields for subclasses. The
 * onStatic methods let a subclass run the lifecycle step of FragmentActivity and report the page
 * to StaticActUtil in the same call. The two-argument versions take the user id from
 * UserInfoShareprefrence.
 */
package com.AlvaTor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.CyviLia.StaticActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 旧版页面基类：顶部导航栏(左右按钮、标题)加内容区 mainlayout，并做页面统计
 */
public class BaseActivity extends FragmentActivity {

    /**
     * These view fields stay null until initBaseView has run during onCreate, so subclasses may
     * use them only after that.
     */
    protected View navigationBarLayout;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected TextView top_textview;
    protected LinearLayout mainlayout;
    protected TextView rightReferText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout is set after the platform's onCreate, so a subclass adds its content to
        // mainlayout afterwards.
        initBaseView();
    }

    /** 子类在 onCreate 中调用，代替 super.onCreate */
    protected void onStaticCreate(Bundle savedInstanceState, Context context) {
        // This calls FragmentActivity's onCreate directly and skips this class's onCreate, so
        // initBaseView still runs only once.
        super.onCreate(savedInstanceState);
        initBaseView();
        StaticActUtil.onStaticCreate(context);
    }

    private void initBaseView() {
        setContentView(R.layout.common_base_main);
        navigationBarLayout = findViewById(R.id.common_base_navigation_bar);
        leftButton = (ImageView) findViewById(R.id.common_base_left_button);
        rightButton = (ImageView) findViewById(R.id.common_base_right_button);
        top_textview = (TextView) findViewById(R.id.common_base_top_textview);
        mainlayout = (LinearLayout) findViewById(R.id.common_base_mainlayout);
        rightReferText = (TextView) findViewById(R.id.common_base_right_refer_text);
    }

    /** 右上角按钮上的数字提示，0 时隐藏 */
    protected void setRightReferText(int num) {
        rightReferText.setText(String.valueOf(num));
        // The count is always written, but it shows only when it is above zero. Zero or a negative
        // number hides it.
        rightReferText.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /** 子类在 onResume 中调用，代替 super.onResume */
    protected void onStaticResume(Context context, int userId, String pageCode) {
        // This runs FragmentActivity's onResume, so a subclass that calls it must not also call
        // super.onResume.
        super.onResume();
        StaticActUtil.onStaticResume(context, userId, pageCode);
    }

    protected void onStaticResume(Context context, String pageCode) {
        // The user id comes from the stored user info for this context.
        onStaticResume(context, UserInfoShareprefrence.getInstance(context).getUserId(), pageCode);
    }

    /** 子类在 onPause 中调用，代替 super.onPause */
    protected void onStaticPause(Context context, int userId, String pageCode) {
        super.onPause();
        StaticActUtil.onStaticPause(context, userId, pageCode);
    }

    protected void onStaticPause(Context context, String pageCode) {
        onStaticPause(context, UserInfoShareprefrence.getInstance(context).getUserId(), pageCode);
    }
}
