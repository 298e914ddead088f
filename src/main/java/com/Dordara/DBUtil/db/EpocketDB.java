/*
 * Keeps one shared connection to the bundled reference SQLite database, which is shipped as a zip
 * in the app assets. On first check the database is copied to internal storage, or to the external
 * download folder when internal space runs short, and then validated. checkDBStatus does this on
 * an io thread and records its progress in databaseStatus, so a caller that arrives during a check
 * gets false instead of starting a second copy. After a successful check it stores the bundled
 * version number, so later launches skip the copy while the file still validates. All queries here
 * and in GuideDbController hold lockObj and get the connection from getSQLiteDatabase, which opens
 * dbFilePath lazily; that path is set only by isDBAvailable or copyAndUnzipDB.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.AssetUtil;
import com.obleren.epocket.utils.MD5Utils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EpocketDB {

    /**
     * The same file name is used both in the app's databases directory and in the external
     * download folder.
     */
    public static final String DB_NAME = "Epocket.db";
    /**
     * Asset archive whose SQLite entry copyAndUnzipDB streams out to disk.
     */
    public static final String DB_ZIP_NAME = "Epocket.zip";
    /**
     * Absolute path of the copy picked by the last validation or copy. delDataBase resets it to
     * null, and startConnectDB opens whatever it holds.
     */
    private String dbFilePath = null;

    public static final String TAB_PRESCRIPTION = "Prescription";
    public static final String TAB_DRUG = "Drug";
    public static final String TAB_CALCULATORCATEGORY = "t_category";
    public static final String TAB_CALCULATORNEW = "CalculatorNew";
    public static final String TAB_GUIDENEW = "GuideNew";
    public static final String TAB_GuideID_CategoryID_R = "GuideID_CategoryID_R";
    public static final String TAB_DRUGCATEGORY = "DrugCategory";

    public static final String TAB_TEST = "Test";//药材
    public static final String TAB_TESTCATEGORY = "TestCategory";//药材种类
    public static final String TAB_DRUGLOCALITEMS = "Drug_Local_Items";//药材产地
    public static final String TAB_TESTLOCALITEMS = "Test_Local_Items";//药材产地

    /**
     * Every read and write in this class and in GuideDbController synchronizes on this object, so
     * operations on the shared connection never interleave.
     */
    public static final Object lockObj = new Object();

    private static EpocketDB instance;

    private SQLiteDatabase db;
    private EPocketDBHelper mDatabaseHelper;

    /**
     * Status codes: 1 means ready; -1 and -2 are the failure kinds set by the error handler in
     * checkDBStatus; 0 means not checked yet; 2 means a check is running.
     */
    public static final int DB_COPY_SUCCESS = 1;
    public static final int DB_COPY_FAILED_NO_SPACE = -1;
    public static final int DB_COPY_FAILED_IO_EXCEPTION = -2;
    public static final int DB_NOT_CHECK = 0;
    public static final int DB_IN_CHECK = 2;

    /**
     * Writes go only through synchronized methods, so reading the old value and claiming the check
     * happen as one step.
     */
    private volatile int databaseStatus = DB_NOT_CHECK;
    private Context mContext;

    /**
     * Storage key for the LAST_DB_UPDATE_VERSION value saved after a successful check. Its default
     * of 0 means that on first launch 824 > 0 holds, so a copy is forced.
     */
    private static final String KEY_LAST_LOCAL_DB_VERSION = "EpocketDB.KEY_LAST_LOCAL_DB_VERSION";
    /**
     * Version of the bundled database. Raising it above the stored value makes the next
     * checkDBStatus delete and re-copy the files.
     */
    private static int LAST_DB_UPDATE_VERSION = 824;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes. A storage location is chosen only if it has more free
     * space than this.
     */
    private static final long DB_FILE_MAX_SIZE = 20 * 1024 * 1024;


    /**
     * Lazy singleton created under the class lock. The constructor takes the application context
     * from EPocketApplicationDelegate.
     */
    public static EpocketDB getInstance() {
        synchronized (EpocketDB.class) {
            if (instance == null) {
                synchronized (EpocketDB.class) {
                    if (instance == null) {
                        instance = new EpocketDB();
                    }
                }
            }
            return instance;
        }
    }

    private EpocketDB() {

        mContext = EPocketApplicationDelegate.getInstance();
    }


    /**
     * Returns everything to the unchecked state: it forgets the helper, the path and the
     * validation flag, and closes the connection before deleting the files. It removes the Epocket
     * file in epocket_database and the database file in both storage locations, skipping any that
     * do not exist.
     */
    public void delDataBase() {
        this.databaseStatus = DB_NOT_CHECK;
        this.mDatabaseHelper = null;
        this.dbFilePath = null;
        // isValid is static. If it were left true, isDBAvailable would keep reporting the deleted
        // files as valid.
        this.isValid = false;
        if (db != null) {
            db.close();
            db = null;
        }

        File logFile = new File(mContext
                .getDir("epocket_database", Context.MODE_PRIVATE)
                .getAbsolutePath() + File.separator + "Epocket");
        if (logFile.exists()) {
            logFile.delete();
        }

        File sdFile = getDbFileInSDCard();
        if (sdFile.exists()) {
            sdFile.delete();
        }

        File innerStorageFile = getDbFileInInnerStorage();
        if (innerStorageFile.exists()) {
            innerStorageFile.delete();
        }
    }

    /**
     * 应用第一次打开时，数据库的初始化，更新等工作都在这里完成。
     */
    public Observable<Boolean> checkDBStatus() {
        // Emits the bundled version so the map can compare it with the version stored from the
        // last successful check.
        return Observable.just(LAST_DB_UPDATE_VERSION)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer lastDbUpdateVersion) {
                        // Two concurrent subscribers cannot both see DB_NOT_CHECK, because the
                        // claim sets DB_IN_CHECK atomically.
                        int previousStatus = claimDatabaseCheck();
                        // A database that is already ready returns true at once. A check in
                        // progress returns false, so no second copy overwrites a file that is
                        // still being written.
                        if (previousStatus == DB_COPY_SUCCESS) {
                            return true;
                        } else if (previousStatus == DB_IN_CHECK) {
                            return false;
                        } else {
                            // If nothing has been stored yet, this reads 0 and the version
                            // comparison below triggers a copy.
                            int localDBVersion = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
                            boolean isAvailable = isDBAvailable();
                            CrashReport.putUserData(mContext,
                                    "Epocket db InitState", "local version is " + localDBVersion + ", isAvailable " + String.valueOf(isAvailable));
                            // 如果小于最后数据库版本，或者本地存储的数据库不可用
                            if (lastDbUpdateVersion > localDBVersion || !isAvailable) {
                                //第一次删除，保证存储路径原始状态
                                delDataBase();
                                // The first attempt prefers internal storage. If neither location
                                // has more than 20 MB free, it throws NoFreeSpaceException, which
                                // onErrorResumeNext turns into DB_COPY_FAILED_NO_SPACE.
                                copyAndUnzipDB(false);
                                // copyAndUnzipDB set dbFilePath to its target before writing, so
                                // this inspects the file just written. Its size and MD5 go into
                                // crash report user data, or -1 if the file is absent.
                                File firstDBFile = new File(dbFilePath);
                                if (firstDBFile.exists()) {
                                    CrashReport.putUserData(mContext,
                                            "Epocket db FirstCopyLength", String.valueOf(firstDBFile.length()));
                                    CrashReport.putUserData(mContext,
                                            "Epocket db FirstCopyMD5", MD5Utils.calculateMD5(firstDBFile));
                                } else {
                                    CrashReport.putUserData(mContext,
                                            "Epocket db FirstCopyLength", "-1");
                                }
                                // Revalidates by trying the internal file first and then the
                                // external one, and points dbFilePath at whichever passes.
                                isAvailable = isDBAvailable();
                                CrashReport.putUserData(mContext,
                                        "Epocket db FirstIsAvailable", String.valueOf(isAvailable));
                            }
                            // 如果拷贝失败了，再拷贝一次
                            if (!isAvailable) {
                                //第二次删除，保证存储路径原始状态
                                delDataBase();
                                // The second attempt is forced to external storage, which still
                                // needs more than 20 MB free there.
                                copyAndUnzipDB(true);
                                File secondDBFile = new File(dbFilePath);
                                if (secondDBFile.exists()) {
                                    CrashReport.putUserData(mContext,
                                            "Epocket db SecondCopyLength", String.valueOf(secondDBFile.length()));
                                    CrashReport.putUserData(mContext,
                                            "Epocket db SecondCopyMD5", MD5Utils.calculateMD5(secondDBFile));
                                } else {
                                    CrashReport.putUserData(mContext,
                                            "Epocket db SecondCopyLength", "-1");
                                }
                                isAvailable = isDBAvailable();
                                CrashReport.putUserData(mContext,
                                        "Epocket db SecondIsAvailable", String.valueOf(isAvailable));
                            }
                            // If both attempts failed, this throws a RuntimeException. The error
                            // handler then records DB_COPY_FAILED_IO_EXCEPTION and emits false.
                            throwExceptionIfDbNotAvailable(isAvailable);
                            // Only reached with a valid file. Saving the version means the next
                            // launch copies again only if validation fails.
                            EPocketStorage.getInstance().storeIntValue(KEY_LAST_LOCAL_DB_VERSION, LAST_DB_UPDATE_VERSION);
                            setDatabaseStatus(DB_COPY_SUCCESS);
                            return isAvailable;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    // Any throwable from the map is printed, reported and turned into a failure
                    // status, and false is emitted instead of an error. Because the status leaves
                    // DB_IN_CHECK, a later call can retry.
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                        ExceptionUtil.reportException(throwable);
                        if (throwable instanceof NoFreeSpaceException) {
                            setDatabaseStatus(DB_COPY_FAILED_NO_SPACE);
                        } else {
                            setDatabaseStatus(DB_COPY_FAILED_IO_EXCEPTION);
                        }
                        return Observable.just(false);
                    }

                });

    }

    /**
     * The message records whether the file exists, its size when it does, and its path, so a
     * failed validation can be told apart from a missing file.
     */
    private void throwExceptionIfDbNotAvailable(boolean isAvailable) {
        //在NO Space或IOError的情况下是有可能返回false的，上面已经处理过
        //除此之外应该全部返回true的，如果返回false，就表示出问题了，所以我们就抛出异常去排查问题吧
        if (!isAvailable) {
            File drugDbFile = new File(dbFilePath);
            if (drugDbFile.exists()) {
                throw new RuntimeException(String.format("Drug db is not available!! " +
                        "and the db file size is %d, and path is %s", drugDbFile.length(), dbFilePath));
            } else {
                throw new RuntimeException(String.format("Drug db is not available!! " +
                        "and the db file is not exist, and path is %s", dbFilePath));
            }
        }
    }


    /**
     * Builds a helper on the given path and opens it writable. If that throws, it waits one second
     * and tries once more; a second failure propagates to the caller.
     */
    private void startConnectDB(String dbPath) {
        mDatabaseHelper = new EPocketDBHelper(EPocketApplicationDelegate.getInstance(), dbPath);
        try {
            db = mDatabaseHelper.getWritableDatabase();
        } catch (Exception e) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            db = mDatabaseHelper.getWritableDatabase();
            e.printStackTrace();
        }
    }

    /**
     * 判断创建数据库是否成功，获取数据库对象是否为null
     */
    public boolean isAvailable() {
        // Reflects only whether a connection is currently open. File validation is done by
        // isDBAvailable.
        return (db != null && db.isOpen());
    }

    /**
     * 设置创建数据库的状态,判断是否创建数据库成功或怎么失败的
     */
    private synchronized void setDatabaseStatus(int status) {
        databaseStatus = status;
    }

    /**
     * Returns the current status and, unless it is DB_COPY_SUCCESS or DB_IN_CHECK, sets it to
     * DB_IN_CHECK in the same step.
     */
    private synchronized int claimDatabaseCheck() {
        // The status changes only from 0, -1 or -2, so a failed check can be claimed again.
        int previous = databaseStatus;
        if (previous != DB_COPY_SUCCESS && previous != DB_IN_CHECK) {
            databaseStatus = DB_IN_CHECK;
        }
        return previous;
    }

    /**
     * 获取数据库创建的状态
     */
    public synchronized int getDatabaseStatus() {
        return databaseStatus;
    }

    /**
     * 获取SQLiteDatabase对象，用来进行SQL操作
     */
    public SQLiteDatabase getSQLiteDatabase() {
        // The first call opens the connection lazily from dbFilePath. A connection found closed is
        // reopened through the same helper.
        if (db == null) {
            startConnectDB(dbFilePath);
        }
        if (db != null && !(db.isOpen())) {
            db = mDatabaseHelper.getWritableDatabase();
        }
        return db;
    }

    // 表示数据库是否已经校验为可用
    private static boolean isValid = false;

    /**
     * Opens the file read-write and counts the distinct table names in sqlite_master. More than 2
     * counts as valid, so a file holding only two tables fails. Any Throwable, such as a missing
     * file or one that is not a database, yields false. The cursor and the connection are released
     * in finally.
     */
    private static boolean checkDbValid(String dbPath) {
        Cursor c = null;
        SQLiteDatabase sqldb = null;
        try {
            // If SQLite reports corruption while the file is open, the cached validation flag is
            // cleared.
            sqldb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    EpocketDB.isValid = false;
                }
            });
            c = sqldb.rawQuery("select DISTINCT tbl_name from sqlite_master", null);
            //当前的表要是大于两张才认为db是有效的
            if (c.getCount() > 2) {
                isValid = true;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            DBTools.closeDatabaseQuietly(sqldb);
        }
        return false;
    }

    /**
     * A cached isValid returns true without touching files and without changing dbFilePath.
     * Otherwise it tries the internal file first, then the external one only when external memory
     * is available, and stores the path of the first that validates.
     */
    private boolean isDBAvailable() {
        if (isValid) {
            return true;
        }
        //系统分区
        File innerDbFile = getDbFileInInnerStorage();
        boolean innerDbValid = false;
        if (innerDbFile.exists()) {
            if (checkDbValid(innerDbFile.getAbsolutePath())) {
                innerDbValid = true;
            }
        }

        //我们要是当前内部分区是有效的库，那就用当前库吧
        if (innerDbValid) {
            dbFilePath = innerDbFile.getAbsolutePath();
            return true;
        }

        //是否有这个数据库文件,在SD卡分区
        File sdDbFile = getDbFileInSDCard();
        if (AppUtils.externalMemoryAvailable()) {
            if (sdDbFile.exists()) {
                if (checkDbValid(sdDbFile.getAbsolutePath())) {
                    dbFilePath = sdDbFile.getAbsolutePath();
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Picks the target: internal storage unless forced, and only with more than 20 MB free; else
     * external storage with more than 20 MB free; else it throws NoFreeSpaceException. dbFilePath
     * is set before copying. It returns the byte count from IOUtils.copy and wraps an IOException
     * in a RuntimeException.
     */
    private int copyAndUnzipDB(boolean forceSdCard) {
        // 判断空间是否可用
        InputStream dbInputStream = null;
        ZipInputStream zis = null;
        OutputStream outputStream = null;
        File outDBFile = null;
        if (checkInnerAvailable() && (!forceSdCard)) {//优先存在内部
            outDBFile = getDbFileInInnerStorage();
        } else if (checkSDSpaceAvailable()) {//其次存在SD卡
            outDBFile = getDbFileInSDCard();
        } else {
            throw new NoFreeSpaceException("可用空间不足");
        }

        dbFilePath = outDBFile.getAbsolutePath();

        try {
            AssetManager am = mContext.getAssets();
            dbInputStream = am.open(DB_ZIP_NAME);
            zis = AssetUtil.getFileFromZip(dbInputStream);
            // A null stream means the archive held no database entry, so the copy stops here
            // instead of writing an empty file.
            if (zis == null) {
                throw new RuntimeException("Epocket db Archive is missing a SQLite database file");
            }
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(outDBFile));

            // The byte count is reported under the target's parent folder name, which shows
            // whether the internal or the external copy was written.
            int totalSize = IOUtils.copy(zis, outputStream);
            CrashReport.putUserData(mContext,
                    outDBFile.getParentFile().getName(), String.valueOf(totalSize));

            outputStream.flush();
            return totalSize;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Epocket db unzip failed", ex);
        } finally {
            // Streams are closed output first, then the zip, then the asset. Each close failure is
            // reported and never replaces the result or the original exception.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                ExceptionUtil.reportException(e);
            }
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                ExceptionUtil.reportException(e);
            }
            try {
                if (dbInputStream != null) {
                    dbInputStream.close();
                }
            } catch (IOException e) {
                ExceptionUtil.reportException(e);
            }
        }

    }


    private boolean checkSDSpaceAvailable() {
        long availableSize = AppUtils.getAvailableExternalSize();
        // Uses a strict comparison: exactly 20 MB free is not enough.
        return availableSize > DB_FILE_MAX_SIZE;
    }


    private boolean checkInnerAvailable() {
        long availableSize = AppUtils.getAvailableInternalSize();
        return availableSize > DB_FILE_MAX_SIZE;
    }

    private File getDbFileInSDCard() {
        // External copy under FileConstants.ROOT_DOWNLOAD_PATH. delDataBase and isDBAvailable look
        // for it at the same place.
        File dbFile = new File(FileConstants.ROOT_DOWNLOAD_PATH, DB_NAME);
        return dbFile;
    }

    private File getDbFileInInnerStorage() {

        // Context.getDatabasePath resolves DB_NAME inside the app's private databases directory.
        return mContext.getDatabasePath(DB_NAME);
    }

    /**
     * 表中最新的 PubDate，作为增量更新的起点；表空或出错时为 ""
     */
    String findMaxPubDate(String table) {
        synchronized (lockObj) {
            String result = "";
            SQLiteDatabase db = null;
            try {
                db = getSQLiteDatabase();
                Cursor cursor = db.rawQuery("select max(PubDate) from " + table, null);
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    result = cursor.getString(0);
                }
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * count(1) always yields one row, so the result is true exactly when at least one row has that
     * ID. Any error yields false.
     */
    boolean isExistByID(String table, int id) {
        synchronized (lockObj) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {
                db = getSQLiteDatabase();
                Cursor cursor = db.rawQuery("select count(1) from " + table + " where ID = ?", new String[]{String.valueOf(id)});
                result = cursor.moveToFirst() && cursor.getInt(0) > 0;
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 更新返回改动的行数，插入返回新行的 rowid；出错为 -1
     */
    long save(String table, ContentValues values, int id, boolean update) {
        synchronized (lockObj) {
            long result = -1;
            SQLiteDatabase db = null;
            try {
                db = getSQLiteDatabase();
                if (update) {
                    result = db.update(table, values, "ID = ?", new String[]{String.valueOf(id)});
                } else {
                    values.put("ID", id);
                    result = db.insert(table, null, values);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }
}
