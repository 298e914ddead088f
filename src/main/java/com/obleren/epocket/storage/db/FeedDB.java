/*
 * Opens feed.db at schema version 1 and, on first creation, builds its one table,
 * tb_feed_read_record, keyed by ID with ITEM_ID and ITEM_TYPE text columns.
 */
package com.obleren.epocket.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 final class FeedDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "feed.db";

    private static final int VERSION = 1;

    public FeedDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * IF NOT EXISTS keeps the statement from failing if the table is already there.
     */
    private static final String CREATE_TABLE_USE_RECORD = "CREATE TABLE IF NOT EXISTS tb_feed_read_record("
            + "ID INTEGER AUTO_INCREMENT,"
            + "ITEM_ID TEXT,"
            + "ITEM_TYPE TEXT,"
            + "PRIMARY KEY (ID))";
}
