/*
 * Builds intents that open this browser activity, putting the page address, title and source into
 * extras under the parent class's keys.
 */
package com.Dordara.Browser;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内浏览器：按地址和标题打开网页
 */
public class URLBrowerActivity extends SimpleURLBrowerActivity {

    /**
     * 从讨论圈回到首页时是否转去视频列表
     */
    public static boolean isGoDiscuss = false;

    public static Intent getStartIntent(Context context, URLBean urlBean) {
        // Only the address is used; the title and source go in as null.
        return getStartIntent(context, urlBean.getAddress(), null, null);
    }

    public static Intent getStartIntent(Context context, String url, String title, String source) {
        Intent intent = new Intent(context, URLBrowerActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_SOURCE, source);
        return intent;
    }

    /**
     * Here the parameter order is url, source, title, while the four-argument overload takes url,
     * title, source; the call below passes them back in that order.
     */
    public static Intent getStartIntent(Context context, String url, String source, String title, boolean fromOther) {
        Intent intent = getStartIntent(context, url, title, source);
        if (fromOther) {
            // Adds FLAG_ACTIVITY_NEW_TASK, which the platform requires when the intent is started
            // from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
