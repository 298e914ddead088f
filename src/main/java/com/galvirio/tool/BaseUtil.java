package com.galvirio.tool;

import android.content.Context;

import com.Dordara.util.ScreenUtils;

public class BaseUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dpToPxInt(context, dpValue);
    }
}
