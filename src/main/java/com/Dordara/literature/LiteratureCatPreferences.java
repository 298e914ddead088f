/*
 * Stores a literature category catalog as a JSON string, the time of the last catalog request, and
 * the last two selected category ids, all in one private SharedPreferences file. One editor made
 * in the constructor serves every setter, and each setter commits at once. Getters read the
 * preferences directly and fall back to a default when a key is absent.
 */
package com.Dordara.literature;

import android.content.Context;
import android.content.SharedPreferences;

public class LiteratureCatPreferences
{
    private static final String CONFIG_NAME = "literature_cat_config";
    private static final String LITERATURE_NAME = "literature_cat_log";
    public static final String LAST_LITERATURE_CAT_LOG_REQ_TIME = "lastLiteratureCatLog_ReqTime";
    public static final String LAST_SELECT_ID = "lastSelectId";
    public static final String LAST_SELECT_P_ID = "lastSelectPId";

    private SharedPreferences spf;
    private SharedPreferences.Editor editor;
    private Context context;

    public LiteratureCatPreferences(Context context)
    {
        this.context = context;
        // All keys below live in this one file, and MODE_PRIVATE limits it to this app.
        spf = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        editor = spf.edit();
    }

    public void clear()
    {
        // Removes every key in the file, not only the catalog cache. Afterwards the getters return
        // their defaults: an empty cache, ids 3 and 1, and time 0.
        editor.clear();
        editor.commit();
    }

    public void setLiteratureCatlogCache(String jsonStr)
    {
        editor.putString(LITERATURE_NAME, jsonStr);
        // commit writes synchronously. Because the editor is shared, any put still pending from
        // another setter is written along with this one.
        editor.commit();
    }

    public String getLiteratureCatlogCache()
    {
        return spf.getString(LITERATURE_NAME, "");
    }

    public void setLiteratureCatLogTime(long lastTime)
    {
        editor.putLong(LAST_LITERATURE_CAT_LOG_REQ_TIME, lastTime);
        editor.commit();
    }

    public void setLastSelectCataId(int cataId)
    {
        editor.putInt(LAST_SELECT_ID, cataId);
        editor.commit();
    }

    public int getLastSelectCataId()
    {
        return spf.getInt(LAST_SELECT_ID, 3);
    }

    public void setLastSelectPCataId(int cataId)
    {
        editor.putInt(LAST_SELECT_P_ID, cataId);
        editor.commit();
    }

    public int getLastSelectPCataId()
    {
        return spf.getInt(LAST_SELECT_P_ID, 1);
    }

    public long getLiteratureCatLogTime()
    {
        return spf.getLong(LAST_LITERATURE_CAT_LOG_REQ_TIME, 0);
    }
}
