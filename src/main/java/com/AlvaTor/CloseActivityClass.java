/*
 * Static register of open activities, for closing them together.
 */
package com.AlvaTor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开过的页面，退出程序时一并关闭
 */
public class CloseActivityClass {

    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void exitClient(Context context) {
        // Finishes each listed activity that is not null and not already finishing, then empties
        // the list.
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
