/*
 * Base activity whose three helpers each run the matching FragmentActivity lifecycle step first
 * and then report the page event to StaticActUtil; it also measures the status bar height.
 * Subclasses call these helpers in place of the plain super calls, not as well as them, or the
 * framework step would run twice.
 */
package com.Dordara;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.CyviLia.StaticActUtil;

/**
 * 页面基类：页面统计与状态栏高度
 */
public class BaseEpActivity extends FragmentActivity {

    /** 子类在 onCreate 中调用，代替 super.onCreate */
    protected void onStaticCreate(Bundle savedInstanceState, Context context) {
        super.onCreate(savedInstanceState);
        StaticActUtil.onStaticCreate(context);
    }

    /** 子类在 onResume 中调用，代替 super.onResume */
    protected void onStaticResume(Context context, int userId, String pageCode) {
        super.onResume();
        StaticActUtil.onStaticResume(context, userId, pageCode);
    }

    /** 子类在 onPause 中调用，代替 super.onPause */
    protected void onStaticPause(Context context, int userId, String pageCode) {
        super.onPause();
        StaticActUtil.onStaticPause(context, userId, pageCode);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, and the method then returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
