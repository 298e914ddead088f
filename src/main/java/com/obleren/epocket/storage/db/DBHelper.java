/*
 * Keeps one lazily built set of SqlBrite-wrapped databases for the app, each running its queries
 * on the RxJava io scheduler with logging off. The user, feed and search-read databases open when
 * the singleton is first built. The drug database stays null until initDrugDB is called with a
 * file name, and closeDrugDB sets it back to null, so callers of getDrugDatabase must check for
 * null.
 */
package com.obleren.epocket.storage.db;

import android.content.Context;

import com.Dordara.DBUtil.db.EPocketDBHelper;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import rx.schedulers.Schedulers;

/**
 *
 * 数据库帮助类
 *
 */
public class DBHelper {

    private Context mContext;


    private BriteDatabase userDatabase; //用户数据库
    private BriteDatabase drugDatabase; //药品库
    private BriteDatabase feedDatabase;
    private BriteDatabase searchReadDatabase; //已阅读的搜索记录库

    private SqlBrite sqlBrite;


    /**
     * Takes the application context from the delegate, so the delegate instance must already exist
     * on first access.
     */
    private DBHelper() {
        this.mContext = EPocketApplicationDelegate.getInstance();
        this.sqlBrite = new SqlBrite.Builder().build();
        this.userDatabase = sqlBrite.wrapDatabaseHelper(new UserDataDB(this.mContext), Schedulers.io());
        this.userDatabase.setLoggingEnabled(false);
        this.feedDatabase = sqlBrite.wrapDatabaseHelper(new FeedDB(this.mContext), Schedulers.io());
        this.feedDatabase.setLoggingEnabled(false);

        this.searchReadDatabase = sqlBrite.wrapDatabaseHelper(new SearchReadDB(this.mContext), Schedulers.io());
        this.searchReadDatabase.setLoggingEnabled(false);
    }

    public static DBHelper getInstance() {
        return DBHelperHandler.INSTANCE;
    }


    public static BriteDatabase getUserDatabase() {
        return getInstance().userDatabase;
    }


    public static BriteDatabase getFeedDatabase() {
        return getInstance().feedDatabase;
    }

    public static BriteDatabase getSearchReadDatabase() {
        return getInstance().searchReadDatabase;
    }


    /**
     * Synchronized with getDrugDatabase, so a reader sees the newly assigned wrapper.
     */
    public static synchronized void initDrugDB(String dbname) {
       getInstance().drugDatabase = getInstance().sqlBrite.wrapDatabaseHelper(new EPocketDBHelper(getInstance().mContext, dbname), Schedulers.io());
       getInstance().drugDatabase.setLoggingEnabled(false);
    }

    public static synchronized BriteDatabase getDrugDatabase() {
        return getInstance().drugDatabase;
    }

    public void closeDrugDB() {
        if (getInstance().drugDatabase != null) {
            getInstance().drugDatabase.close();
            getInstance().drugDatabase = null;
        }
    }

    /**
     * Holder class: INSTANCE is built on the first call to getInstance, and class initialization
     * ensures this happens once across threads.
     */
    private static class DBHelperHandler {

        public static final DBHelper INSTANCE = new DBHelper();
    }
}
