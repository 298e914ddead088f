/*
 * Converts between dp and pixels using the display density from a Context's resources, and reports
 * the screen size in pixels. The float converters return -1 for a null context.
 */
package com.Dordara.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static float dpToPx(Context context, float dp){
        if(context == null){
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
    
    public static float pxToDp(Context context, float px){
        if(context == null){
            return -1;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }
    
    public static int dpToPxInt(Context context, float dp){
        // Adding 0.5 before the truncating cast rounds to the nearest pixel. With density 2.75,
        // 10dp gives 27.5 + 0.5 = 28; a null context gives (int)(-0.5) = 0.
        return (int) (dpToPx(context, dp) + 0.5f);
    }
    
    public static int pxToDpCeilInt(Context context, float px){
        return (int) (pxToDp(context, px) + 0.5f);
    }

    /**
     * 获得屏幕的高度和宽度
     * @param activity
     * @return
     */
    public static Point getScreenSize(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the activity's default display rather than the resource metrics that
        // getScreenHeight and getScreenWidth use.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Point point = new Point();
        point.y = outMetrics.heightPixels;
        point.x = outMetrics.widthPixels;
        return point;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
