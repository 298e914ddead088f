/*
 * Stores a user's favourite catalogs in the SQLite table User_FavCata and tracks which rows still
 * need syncing with a server. Every method takes the shared EpocketUserDB.lockObj, opens the
 * database through one EpocketUserDB, runs a single insert, update or query, and closes the
 * database in a finally block. Failures are printed and reported as -1, false, an empty string,
 * null or an empty list instead of being thrown. Local edits set isUpload to the waiting state so
 * getUploadFavCatas can collect them; after a server round trip updateDataBySyncData marks them
 * finished, and syncFavCatas merges server rows by uid. The table has to exist, which
 * exisFavCataTable and createFavCata handle, before the other calls can store or find rows.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class FavCataDBController
{
    /**
     * Column names of User_FavCata, shared by the CREATE TABLE in createFavCata, every
     * ContentValues key and every where clause, so renaming one renames the column everywhere at
     * once.
     */
    public static String USERFAVCATA_ID = "id";

    public static String USERFAVCATA_UID = "uid";

    public static String USERFAVCATA_USERID = "userID";

    public static String USERFAVCATA_CATALOGNAME = "catalogName";

    public static String USERFAVCATA_PRODUCTID = "productID";

    public static String USERFAVCATA_ISUPLOAD = "isUpload";

    public static String USERFAVCATA_ISDELETE = "isDelete";

    public static String USERFAVCATA_CLIENTDATE = "clientDate";

    public static String USERFAVCATA_SERVICEDATE = "serviceDate";

    /**
     * Fixed uid written by inserDefalutGroup, so the default group row always has the same uid for
     * every user and product.
     */
    public static final String FavCata_defaultUID = "10241024-1024-1024-1024-102410241024";

    /**
     * Catalog name stored with the fixed default uid by inserDefalutGroup.
     */
    public static final String FavCata_defaultName = "未分组";

    /**
     * Lazily created single controller returned by getInstance.
     */
    private static FavCataDBController instance;

    /**
     * Source of every SQLiteDatabase handle; each method gets its own handle from it and closes it
     * before returning.
     */
    private EpocketUserDB epocketUserDB;

    /**
     * Builds the controller on first use from the application object supplied by
     * EPocketApplicationDelegate and then returns that same instance on later calls.
     */
    public static FavCataDBController getInstance()
    {
        if (instance == null)
        {
            instance = new FavCataDBController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance, which ties the controller to the
     * application-wide EpocketUserDB.
     */
    private FavCataDBController(Context context)
    {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    // 插入一条 FavCata
    public long insertFavCata(FavCataBean favCataBean)
    {
        // Stays -1 when the insert throws, which matches what SQLiteDatabase.insert itself returns
        // on failure; otherwise it holds the new row id.
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        // Locking on the static EpocketUserDB.lockObj serialises this call with every other method
        // here, and with any other code that locks the same object.
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // Copies every column of the bean except id, so the row keeps the bean's own uid,
                // upload state and dates; syncFavCatas relies on this to store server rows
                // unchanged.
                values.put(USERFAVCATA_UID, favCataBean.getUid());
                values.put(USERFAVCATA_USERID, favCataBean.getUserID());
                values.put(USERFAVCATA_CATALOGNAME, favCataBean.getCatalogName());
                values.put(USERFAVCATA_PRODUCTID, favCataBean.getProductID());
                values.put(USERFAVCATA_ISUPLOAD, favCataBean.getIsUpload());
                values.put(USERFAVCATA_ISDELETE, favCataBean.getIsDelete());
                values.put(USERFAVCATA_CLIENTDATE, favCataBean.getClientDate());
                values.put(USERFAVCATA_SERVICEDATE, favCataBean.getServiceDate());
                // The id column is declared integer PRIMARY KEY, so the row id returned here is
                // also the value stored in id.
                result = sqLiteDatabase.insert("User_FavCata", null, values);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on success and on failure, so the handle opened above is never left open by
                // this method.
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Builds a new local catalog row from scratch rather than from a bean: a fresh uid from
     * DBTools, the waiting upload state and the current client time, with serviceDate left unset
     * until the server answers.
     */
    public long createinsertFavCata(int userId, String catalogName, int productId)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_UID, DBTools.getUid());
                values.put(USERFAVCATA_USERID, userId);
                values.put(USERFAVCATA_CATALOGNAME, catalogName);
                values.put(USERFAVCATA_PRODUCTID, productId);
                // The waiting state puts the row into the result of getUploadFavCatas for the next
                // sync.
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
                // Delete_State_Hidden is the value the list queries filter on, so a row created
                // here shows up in getFavCatasByProductID and getAllSimpleCatas.
                values.put(USERFAVCATA_ISDELETE, FavCataBean.Delete_State_Hidden);
                values.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
                result = sqLiteDatabase.insert("User_FavCata", null, values);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    // 更新 FavCata
    public long updateFavCata(FavCataBean favCataBean)
    {
        // Holds the number of rows changed, which can be more than one because every row sharing
        // the uid is updated; it is reset to -1 if the update throws.
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // Any local edit marks the row as waiting again, regardless of the bean's own
                // isUpload value, so the change goes out on the next sync.
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
                values.put(USERFAVCATA_ISDELETE, favCataBean.getIsDelete());
                values.put(USERFAVCATA_CLIENTDATE, favCataBean.getClientDate());
                values.put(USERFAVCATA_SERVICEDATE, favCataBean.getServiceDate());
                // Matches on uid alone, without userID, so rows with this uid are updated for
                // whatever user owns them.
                result = sqLiteDatabase.update("User_FavCata", values,
                        USERFAVCATA_UID + " = ? ", new String[] { favCataBean.getUid() });

            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = -1;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Inserts the default group row for a user and product using the fixed uid and name, with the
     * waiting upload state and the current client time; it does not check for an existing default
     * row first.
     */
    public long inserDefalutGroup(int userId, int productId)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_UID, FavCata_defaultUID);
                values.put(USERFAVCATA_USERID, userId);
                values.put(USERFAVCATA_CATALOGNAME, FavCata_defaultName);
                values.put(USERFAVCATA_PRODUCTID, productId);
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
                values.put(USERFAVCATA_ISDELETE, FavCataBean.Delete_State_Hidden);
                values.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
                result = sqLiteDatabase.insert("User_FavCata", null, values);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Returns true when at least one row for this user carries the given uid; syncFavCatas uses it
     * to choose between updating and inserting.
     */
    public boolean isExistFavCataByUid(String uid, int userId)
    {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // count(1) always yields exactly one row, so the answer comes from the counted
                // value and not from the cursor's row count.
                Cursor cursor = sqLiteDatabase
                        .rawQuery(
                                "select count(1) from User_FavCata where " + USERFAVCATA_UID
                                        + " = ? and " + USERFAVCATA_USERID + " = ? ",
                                new String[] { uid, String.valueOf(userId) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        // The result column is named after the expression text, so it is looked up
                        // as "count(1)"; for example three matching rows give 3 and a true result,
                        // and no matching rows give 0 and false.
                        int _id = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (_id > 0)
                        {
                            result = true;
                        }
                    }
                    // The cursor is closed only on the normal path; if reading it throws, the
                    // catch block below runs instead.
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }

        return result;
    }

    /**
     * Same counting check as isExistFavCataByUid but keyed on catalog name, so it ignores
     * productID and isDelete; a name used by any of the user's rows, deleted ones included, counts
     * as existing.
     */
    public boolean isExistFavCataByCataName(String cataName, int userId)
    {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase
                        .rawQuery(
                                "select count(1) from User_FavCata where "
                                        + USERFAVCATA_CATALOGNAME + " = ? and " + USERFAVCATA_USERID + " = ? ",
                                new String[] { cataName, String.valueOf(userId) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        int _id = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (_id > 0)
                        {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Lists the user's rows for one product whose isDelete equals Delete_State_Hidden, each filled
     * with all columns through FavCataBean.initData.
     */
    public List<FavCataBean> getFavCatasByProductID(int productID, int userId)
    {
        List<FavCataBean> result = new ArrayList<FavCataBean>();
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase.query("User_FavCata", null, USERFAVCATA_USERID
                        + " = ? and " + USERFAVCATA_PRODUCTID + " = ? and " + USERFAVCATA_ISDELETE + " = ?",
                        new String[] { String.valueOf(userId), String.valueOf(productID),
                                String.valueOf(FavCataBean.Delete_State_Hidden) }, null, null, null);
                // An empty match leaves the list empty rather than null, so callers can iterate
                // the result without a null check.
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        // The do-while reads the row moveToFirst already positioned on before
                        // advancing, so the first row is not skipped.
                        do
                        {
                            FavCataBean favCataBean = new FavCataBean();
                            favCataBean.initData(cursor);
                            result.add(favCataBean);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    // 更新同步了的数据
    public long updateDataBySyncData(boolean isReplaceUID, String uid, String replaceUID)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Finish);
                if (isReplaceUID)
                {
                    values.put(USERFAVCATA_UID, replaceUID);
                }
                // The where clause matches on the old uid, so replacing it in the same update is
                // safe, and the returned count tells whether any row was found under that uid.
                result = sqLiteDatabase.update("User_FavCata", values, USERFAVCATA_UID + " = ? ",
                        new String[] { uid });
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = -1;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    // 获取需要同步的数据
    public List<FavCataBean> getUploadFavCatas(int userId)
    {
        List<FavCataBean> result = new ArrayList<FavCataBean>();
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase.query("User_FavCata", null, USERFAVCATA_USERID
                        + " = ? and " + USERFAVCATA_ISUPLOAD + " = ? ",
                        new String[] { String.valueOf(userId), String.valueOf(FavCataBean.Upload_State_Waitting) },
                        null, null, null);
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            FavCataBean favCataBean = new FavCataBean();
                            favCataBean.initData(cursor);
                            result.add(favCataBean);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Returns one entry per distinct uid and name pair of the user's rows whose isDelete equals
     * Delete_State_Hidden, newest client time first, with each bean holding only the two columns
     * read by initSimpleData.
     */
    public List<FavCataBean> getAllSimpleCatas(int userId)
    {
        List<FavCataBean> result = new ArrayList<FavCataBean>();
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // DISTINCT collapses the several rows a catalog can have, for example one per
                // product, into a single entry per uid and name.
                Cursor cursor = sqLiteDatabase.rawQuery("select distinct " + USERFAVCATA_UID + ","
                        + USERFAVCATA_CATALOGNAME + " from User_FavCata where "
                        + USERFAVCATA_USERID + " = ? and " + USERFAVCATA_ISDELETE + " = ? order by "
                        + USERFAVCATA_CLIENTDATE + " desc ", new String[] { String.valueOf(userId),
                        String.valueOf(FavCataBean.Delete_State_Hidden) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            FavCataBean favCataBean = new FavCataBean();
                            favCataBean.initSimpleData(cursor);
                            result.add(favCataBean);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Same query as getAllSimpleCatas but cut into pages; pageNumber counts from zero, so pageSize
     * 20 and pageNumber 2 give offset 40 and return entries 41 to 60, and pageNumber 0 returns the
     * first 20.
     */
    public List<FavCataBean> getSimpleCatasByPage(int userId, int pageSize, int pageNumber)
    {
        List<FavCataBean> result = new ArrayList<FavCataBean>();
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // The limit and offset are bound as strings; SQLite converts them to integers for
                // the LIMIT and OFFSET clauses.
                Cursor cursor = sqLiteDatabase.rawQuery("select distinct " + USERFAVCATA_UID + ","
                        + USERFAVCATA_CATALOGNAME + " from User_FavCata where "
                        + USERFAVCATA_USERID + " = ? and " + USERFAVCATA_ISDELETE + " = ? order by "
                        + USERFAVCATA_CLIENTDATE + " desc limit ? offset ? ", new String[] { String.valueOf(userId),
                        String.valueOf(FavCataBean.Delete_State_Hidden), String.valueOf(pageSize),
                        String.valueOf(pageSize * pageNumber) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            FavCataBean favCataBean = new FavCataBean();
                            favCataBean.initSimpleData(cursor);
                            result.add(favCataBean);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Unlike getAllSimpleCatas this has no DISTINCT, no isDelete filter and no ordering, so it
     * returns every row of the user, including repeats of a catalog and rows in any delete state.
     */
    public List<FavCataBean> getSimpleAllCatas(int userId)
    {
        List<FavCataBean> result = new ArrayList<FavCataBean>();
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery("select " + USERFAVCATA_UID + "," + USERFAVCATA_CATALOGNAME
                        + " from User_FavCata where " + USERFAVCATA_USERID + " = ? ",
                        new String[] { String.valueOf(userId) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            FavCataBean favCataBean = new FavCataBean();
                            favCataBean.initSimpleData(cursor);
                            result.add(favCataBean);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Applies a server copy of a catalog to the local row with the same uid and userID taken from
     * the bean, copying its delete state and dates and marking it finished so it is not sent back
     * on the next sync.
     */
    public long syncFavCata(FavCataBean cataBean)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Finish);
                values.put(USERFAVCATA_ISDELETE, cataBean.getIsDelete());
                values.put(USERFAVCATA_CLIENTDATE, cataBean.getClientDate());
                values.put(USERFAVCATA_SERVICEDATE, cataBean.getServiceDate());
                // Returns how many rows matched; 0 means no local row has that uid for that user.
                result = sqLiteDatabase.update("User_FavCata", values,
                        USERFAVCATA_UID + " = ? and " + USERFAVCATA_USERID + " = ? ",
                        new String[] { cataBean.getUid(), String.valueOf(cataBean.getUserID()) });
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = -1;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Merges a batch of server catalogs: a bean whose uid already exists for userId is applied
     * with syncFavCata, any other is inserted as it is with insertFavCata.
     */
    public void syncFavCatas(List<FavCataBean> cataBeans, int userId)
    {
        // Holding the lock across the whole loop keeps other threads out between the existence
        // check and the write; Java monitors are re-entrant, so the nested calls can take the same
        // lock again without blocking.
        synchronized (EpocketUserDB.lockObj)
        {
            // Each iteration opens and closes its own database handle through the called methods,
            // and a failure in one bean is caught inside that call, so the loop goes on with the
            // next bean.
            for (FavCataBean cataBean : cataBeans)
            {
                if (isExistFavCataByUid(cataBean.getUid(), userId))
                {
                    syncFavCata(cataBean);
                }
                else
                {
                    insertFavCata(cataBean);
                }
            }
        }
    }

    /**
     * Finds the latest serviceDate among the user's rows, giving the server time of the newest
     * synced change.
     */
    public String findFavCataMaxTime(int userId)
    {
        String result = "";
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // An aggregate without GROUP BY always returns one row; when the user has no rows,
                // max gives NULL, so the result becomes null rather than the initial empty string.
                Cursor cursor = sqLiteDatabase.rawQuery("select max(" + USERFAVCATA_SERVICEDATE + ") as "
                        + USERFAVCATA_SERVICEDATE + " from User_FavCata where "
                        + USERFAVCATA_USERID + " = ? order by " + USERFAVCATA_SERVICEDATE + " desc ",
                        new String[] { String.valueOf(userId) });
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        // The alias in the query names the aggregate column serviceDate, which is
                        // why the column can be looked up by that name here.
                        result = cursor.getString(cursor.getColumnIndex(USERFAVCATA_SERVICEDATE));
                    }
                    cursor.close();
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Looks up the first row matching catalog name, product and user, and returns null when none
     * matches or the query throws.
     */
    public FavCataBean getFavCata(String catalogName, int productID, int userId)
    {
        FavCataBean result = null;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase.query("User_FavCata", null,
                        USERFAVCATA_CATALOGNAME + " = ? and " + USERFAVCATA_PRODUCTID + " = ? and " + USERFAVCATA_USERID
                                + " = ? ",
                        new String[] { catalogName, String.valueOf(productID), String.valueOf(userId) },
                        null, null, null);
                if (cursor != null)
                {
                    // Only the first matching row is read, so if several rows share name, product
                    // and user, the rest are ignored.
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        FavCataBean favCataBean = new FavCataBean();
                        // the bean is returned even if filling it from the cursor fails
                        result = favCataBean;
                        favCataBean.initData(cursor);
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * 确认未创建过，进行创建操作
     */
    public String createDefaultFavCata(String catalogName, int productID, int userId)
    {
        String result = "";
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // The check ignores productID, so the same name already used for a different
                // product still blocks creation.
                if (!isExistFavCataByCataName(catalogName, userId))
                {
                    // The uid is generated inside createinsertFavCata and not returned, so the row
                    // has to be fetched again with getFavCata to learn it.
                    if (createinsertFavCata(userId, catalogName, productID) > 0)
                    {
                        FavCataBean favCataBean = getFavCata(catalogName, productID, userId);
                        // If getFavCata returns null here, the call throws, and the catch below
                        // turns the result into an empty string.
                        result = favCataBean.getUid();
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = "";
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Bumps a catalog's clientDate to the current time and marks it waiting, which moves it to the
     * top of the newest-first lists and queues it for the next sync.
     */
    public long updateFavCataClienteTime(String catalogueUid)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
                values.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
                result = sqLiteDatabase.update("User_FavCata", values, USERFAVCATA_UID + " = ? ",
                        new String[] { catalogueUid });
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = -1;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Reassigns every row stored with userID 0 to the given user and returns how many rows moved,
     * so catalogs saved before a user id was known become that user's.
     */
    public long bindFavCataData2CurUser(int userId)
    {
        long result = -1;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAVCATA_USERID, userId);
                result = sqLiteDatabase.update("User_FavCata", values, USERFAVCATA_USERID + " = ? ",
                        new String[] { String.valueOf(0) });
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = -1;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }

        return result;
    }

    /**
     * Reports whether User_FavCata exists by asking sqlite_master for a table of that name; any
     * exception leaves the result false.
     */
    public boolean exisFavCataTable()
    {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(
                        "SELECT name FROM sqlite_master where type='table' and name=?",
                        new String[] { "User_FavCata" });
                if (cursor != null)
                {
                    // A matching entry in sqlite_master is what sets the result, and an empty
                    // cursor leaves it false.
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        if (cursor.getInt(cursor.getColumnIndex("name")) >= 0) result = true;
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                result = false;
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
        return result;
    }

    /**
     * Creates User_FavCata with id as integer PRIMARY KEY and the other columns named by the
     * fields above; if the table already exists, execSQL throws, and the catch only prints it.
     */
    public void createFavCata()
    {
        SQLiteDatabase sqLiteDatabase = null;
        synchronized (EpocketUserDB.lockObj)
        {
            try
            {
                sqLiteDatabase = epocketUserDB.getSQLiteDatabase();
                // Columns declared integer hold userID, productID and the two state flags; the
                // dates are stored as text, so max and order by on them compare strings.
                sqLiteDatabase.execSQL("CREATE TABLE User_FavCata (" + USERFAVCATA_ID
                        + " integer PRIMARY KEY," + USERFAVCATA_UID + " text," + USERFAVCATA_USERID + " integer,"
                        + USERFAVCATA_CATALOGNAME + " text," + USERFAVCATA_PRODUCTID + " integer,"
                        + USERFAVCATA_ISUPLOAD + " integer," + USERFAVCATA_ISDELETE + " integer,"
                        + USERFAVCATA_CLIENTDATE + " text," + USERFAVCATA_SERVICEDATE + " text);");
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(sqLiteDatabase);
            }
        }
    }
}
