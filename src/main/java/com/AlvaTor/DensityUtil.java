package com.AlvaTor;

import android.content.Context;

import com.Dordara.util.ScreenUtils;

/**
 * dp 与 px 换算，换算本身由 ScreenUtils 完成
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dpToPxInt(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return ScreenUtils.pxToDpCeilInt(context, px);
    }
}
