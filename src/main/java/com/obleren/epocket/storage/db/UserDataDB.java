/*
 * Owns epocket_download.db, which holds the download history table and the use record table. Fresh
 * installs get both tables from onCreate, already in their current layout. onUpgrade brings older
 * files to version 6 in steps chosen by the old version number. The last step rewrites stored book
 * JSON asynchronously through the shared user database returned by DBHelper, so it finishes after
 * onUpgrade has returned.
 */
package com.obleren.epocket.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.google.gson.Gson;
import com.obleren.epocket.utils.LogUtil;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

 final class UserDataDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "epocket_download.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion and this value as newVersion.
     */
    private static final int VERSION = 6;

    private static int ADD_CALCULATOR_USE_RECORD = 2;

    public static final int OLD_VERSION_WITHOUT_READ_TIME = 4;
    private static final String ADD_LAST_READ_TIME_COLUMN = "ALTER TABLE tb_download_history ADD COLUMN LAST_READ_TIME LONG DEFAULT 0";

    public static final int OLD_VERSION_WITHOUT_CHARGE_TYPE = 5;

    public UserDataDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_HISTORY);
        db.execSQL(CREATE_TABLE_USE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is always 6 here, so this runs on every upgrade; IF NOT EXISTS keeps it
        // harmless when tb_use_record is already present.
        if (newVersion >= ADD_CALCULATOR_USE_RECORD) {
            db.execSQL(CREATE_TABLE_USE_RECORD);
        }
        // For example, an upgrade from version 3 runs the use record step, this ALTER and the
        // charge type step, while one from version 5 skips only this ALTER.
        if (oldVersion <= OLD_VERSION_WITHOUT_READ_TIME) {
            db.execSQL(ADD_LAST_READ_TIME_COLUMN);
        }
        if(oldVersion <= OLD_VERSION_WITHOUT_CHARGE_TYPE) {
            setChargeTypeForOldVersion();
        }

    }

    /**
     * Loads download rows whose ITEM_TYPE is "0" and parses each EXTRA_INFO JSON into a
     * BookDetailInfo. On an io thread it then sets each charge type to 0 and writes the JSON back.
     * first() takes only the first emitted list, and failures are only logged.
     */
    private void setChargeTypeForOldVersion() {
        final Gson gson = new Gson();
        DBHelper.getUserDatabase()
                .createQuery("tb_download_history",
                        "SELECT * FROM tb_download_history WHERE ITEM_TYPE=?  order by ID_ desc", "0")
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        Db.getInt(cursor, "ID_");
                        return gson.fromJson(info, BookDetailInfo.class);
                    }
                }).first().subscribeOn(Schedulers.io()).subscribe(new Action1<List<BookDetailInfo>>() {
            @Override
            public void call(List<BookDetailInfo> bookDetailInfos) {
                for (BookDetailInfo book : bookDetailInfos) {
                    book.setChargeType(0);
                    ContentValues values = new ContentValues();
                    values.put("EXTRA_INFO", gson.toJson(book));
                    // The update matches on ITEM_ID alone, so every row sharing that id is
                    // rewritten, whatever its type or user.
                    DBHelper.getUserDatabase()
                            .update("tb_download_history", values,
                                    "ITEM_ID=?", book.getId()+"");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d(throwable,"数据库升级失败");
            }
        });
    }


    private static final String CREATE_DOWNLOAD_HISTORY = "CREATE TABLE tb_download_history("
            + "ID_ INTEGER AUTO_INCREMENT,"
            + "ITEM_ID TEXT NOT NULL,"
            + "URL_ TEXT,"
            + "ITEM_TYPE TEXT,"
            + "USER_ID TEXT NOT NULL,"
            + "EXTRA_INFO TEXT,"
            + "FILE_PATH TEXT NOT NULL,"
            + "CREATE_TIME LONG NOT NULL DEFAULT 0,"
            + "FINISH_TIME LONG NOT NULL DEFAULT 0,"
            + "DOWNLOAD_ID LONG NOT NULL DEFAULT 0,"
            + "LAST_READ_TIME LONG NOT NULL DEFAULT 0,"
            + "STATUS_ INTEGER NOT NULL DEFAULT 0,"
            + "PRIMARY KEY (ID_))";

    private static final String CREATE_TABLE_USE_RECORD = "CREATE TABLE IF NOT EXISTS tb_use_record("
            + "ID_ INTEGER AUTO_INCREMENT,"
            + "ITEM_ID INTEGER NOT NULL,"
            + "PRODUCT_ID INTEGER NOT NULL,"
            + "TITLE TEXT,"
            + "USE_COUNT INTEGER NOT NULL,"
            + "LAST_TIME LONG NOT NULL DEFAULT 0,"
            + "PRIMARY KEY (ID_))";
}
