/*
 * Opens the per-user SQLite database, stored as the file EpocketUser in the app-private
 * epocket_database folder, and shares one connection through a singleton. If the file is missing,
 * it is first created with DBTools.initDBFile. getSQLiteDatabase reopens a closed connection, and
 * close releases both the connection and the helper.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Dordara.DBUtil.DBTools;

import java.io.File;

public class EpocketUserDB {

    public static final String dbName = "EpocketUser";
    public static final Object lockObj = new Object();

    public static final String TAB_SEARCHHISTORY = "search_history";
    public static final String TAB_USERFAV = "User_Fav";
    public static final String TAB_USERFAVCATA = "User_FavCata";
    public static final String TAB_MYBOOK = "MyBook";
    public static final String TAB_DOWNLOADRECORD="local_download_status";

    public static final String dbFolderName="epocket_database";

    /**
     * Passed to the helper. Both helper callbacks are empty, so the schema comes entirely from the
     * prepared file.
     */
    private static final int version = 4;

    private SQLiteDatabase db;

    private static EpocketUserDB instance;

    private DatabaseHelper mDatabaseHelper;

    /**
     * An instance whose connection failed to open is returned but not cached, so the next call
     * tries to initialize again.
     */
    public static synchronized EpocketUserDB getInstance(Context context){
        if(instance == null){
            EpocketUserDB created = new EpocketUserDB(context.getApplicationContext());
            if(created.db == null){
                return created;
            }
            instance = created;
        }
        return instance;
    }

    private EpocketUserDB(Context context) {
    	// When the file cannot be prepared, the constructor returns with neither helper nor
    	// connection, and getInstance then skips caching.
    	boolean ret=initUserDBFile(context);
    	if(!ret){
    		Log.d("qq","initUserDBFile fail...");
    		return;
    	}
        mDatabaseHelper=new DatabaseHelper(context);
        try {
            db=mDatabaseHelper.getWritableDatabase();
        }catch (Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            db=mDatabaseHelper.getWritableDatabase();
            e.printStackTrace();
        }
    }

    public boolean initUserDBFile(Context mContext) {
        File dbPathFile = mContext.getDir(dbFolderName, Context.MODE_PRIVATE);
        File dbFile=new File(dbPathFile,dbName);
        if(dbFile.exists()){
            return true;
        }
        // The file counts as prepared only when DBTools.initDBFile returns 1.
        return DBTools.initDBFile(mContext, dbName, null) == 1;
    }

    public SQLiteDatabase getSQLiteDatabase(){
        if (!db.isOpen()){
            db=mDatabaseHelper.getWritableDatabase();
        }
        return db;
    }

    public void close(){
        if (db.isOpen()) {
            db.close();
        }
        mDatabaseHelper.close();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // The absolute path makes the helper open the file inside epocket_database rather than
            // the default databases directory.
            super(context, context.getDir(dbFolderName, Context.MODE_PRIVATE).getAbsolutePath()+File.separator+dbName,
                    null, version);
            context.getDir(dbFolderName, Context.MODE_PRIVATE).getAbsolutePath();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
}
