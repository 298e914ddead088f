/*
 * Maps rows of tb_download_history to objects that are read-only once built.
 */
package com.obleren.epocket.network.download;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * One row of tb_download_history.
 */
public class DownloadHistory {

    private String url;
    private String filePath;
    private int downloadId;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /**
     * For use with a database query that maps rows. It reads only the cursor's current row and
     * never moves the cursor, and getColumnIndexOrThrow throws if a column is missing from the
     * query.
     */
    public static final Func1<Cursor, DownloadHistory> MAPPER = new Func1<Cursor, DownloadHistory>() {
        @Override
        public DownloadHistory call(Cursor cursor) {
            DownloadHistory history = new DownloadHistory();
            history.url = Db.getString(cursor, "URL_");
            history.filePath = Db.getString(cursor, "FILE_PATH");
            history.downloadId = Db.getInt(cursor, "DOWNLOAD_ID");
            return history;
        }
    };
}
