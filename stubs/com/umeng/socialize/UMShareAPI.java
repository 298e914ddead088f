/*
 * Stand-in for Umeng share (not served by any registry), a small working replacement: the share
 * service. Shares go to Android's share sheet, which reports no result back to the activity.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
