package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a prepared database file (Epocket.db, drug.db) at the given path. The file comes from
 * the app's assets, so there is nothing to create or upgrade.
 */
public class EPocketDBHelper extends SQLiteOpenHelper {

    public EPocketDBHelper(Context context, String path) {
        super(context, path, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
