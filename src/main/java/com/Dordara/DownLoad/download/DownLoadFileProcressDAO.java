/*
 * Stores resume progress for downloads in its own SQLite database, one row per (downLoadItemId,
 * userId) pair. All callers share a single instance built on the application context. Every public
 * method is synchronized on that instance, so download threads saving progress and readers on
 * other threads take turns. A save replaces any row with the same key, so a task's row is
 * overwritten in place as bytes arrive, and a delete removes it once the file is complete.
 */
package com.Dordara.DownLoad.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 断点下载的进度记录(数据库 download_process.db)
 */
public class DownLoadFileProcressDAO extends SQLiteOpenHelper {

    private static DownLoadFileProcressDAO instance;

    private DownLoadFileProcressDAO(Context context) {
        // Using the application context keeps the shared instance from holding on to whichever
        // activity asked for it first.
        super(context.getApplicationContext(), "download_process.db", null, 1);
    }

    public static synchronized DownLoadFileProcressDAO getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadFileProcressDAO(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what makes saveInfo's CONFLICT_REPLACE overwrite an
        // existing row instead of adding another.
        db.execSQL("CREATE TABLE download_info (downLoadItemId INTEGER, userId INTEGER, url TEXT, "
                + "compeleteSize INTEGER, totalFileSize INTEGER, PRIMARY KEY (downLoadItemId, userId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isHasInfors(int downLoadItemId, int userId) {
        return !getInfos(downLoadItemId, userId).isEmpty();
    }

    public synchronized List<DownLoadInfoVO> getInfos(int downLoadItemId, int userId) {
        List<DownLoadInfoVO> list = new ArrayList<DownLoadInfoVO>();
        // try-with-resources closes the cursor. Columns are read by position, in the order of the
        // SELECT list.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT downLoadItemId, userId, url, compeleteSize, totalFileSize FROM download_info WHERE downLoadItemId=? AND userId=?",
                new String[]{String.valueOf(downLoadItemId), String.valueOf(userId)})) {
            while (c.moveToNext()) {
                DownLoadInfoVO vo = new DownLoadInfoVO();
                vo.setDownLoadItemId(c.getInt(0));
                vo.setUserId(c.getInt(1));
                vo.setUrl(c.getString(2));
                vo.setCompeleteSize(c.getInt(3));
                vo.setTotalFileSize(c.getInt(4));
                list.add(vo);
            }
        }
        return list;
    }

    public synchronized void saveInfo(DownLoadInfoVO vo) {
        ContentValues values = new ContentValues();
        values.put("downLoadItemId", vo.getDownLoadItemId());
        values.put("userId", vo.getUserId());
        values.put("url", vo.getUrl());
        values.put("compeleteSize", vo.getCompeleteSize());
        values.put("totalFileSize", vo.getTotalFileSize());
        // Insert-or-replace on the key: a second save for item 7 and user 3 replaces the first
        // row's sizes and URL.
        getWritableDatabase().insertWithOnConflict("download_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(int downLoadItemId, int userId) {
        getWritableDatabase().delete("download_info", "downLoadItemId=? AND userId=?",
                new String[]{String.valueOf(downLoadItemId), String.valueOf(userId)});
    }
}
