/*
 * Keeps one flag per entry in the private "imageCacheStatus" preferences file: insertStatus stores
 * true under the entry ID, and getStatus reads it back, reporting false for any ID never inserted.
 */
package com.Dordara.DBUtil.Bean;

import android.content.Context;
import android.content.SharedPreferences;

/*管理缓存状态工具类*/
public class ImageCacheStatusUtil
{

    public final static String IMAGE_CACHE = "imageCacheStatus";

    /**
     * 存选择储状态
     * @param context
     * @param entryID
     */
    public static void insertStatus(Context context, String entryID)
    {
        SharedPreferences sp = context.getSharedPreferences(IMAGE_CACHE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(entryID, true);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static boolean getStatus(Context context, String entryID)
    {
        SharedPreferences sp = context.getSharedPreferences(IMAGE_CACHE,Context.MODE_PRIVATE);
        return  sp.getBoolean(entryID,false);
    }
}
