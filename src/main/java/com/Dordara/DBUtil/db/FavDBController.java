/*
 * Reads and writes rows of the User_Fav SQLite table, which holds each user's favourites together
 * with an upload state and a delete state. Every database access runs under EpocketUserDB.lockObj,
 * gets a handle from EpocketUserDB.getSQLiteDatabase() and passes it to
 * DBTools.closeDatabaseQuietly in finally. A locked method that calls another locked one, as
 * insertOrFav does with isExistFav and updateFav, simply re-enters the same monitor. Local changes
 * set isUpload to Upload_State_Waitting; getUploadFavs collects those rows for the server,
 * updateFavUploadStatusByProductId marks them finished, and updateFavBySync and findMaxDate carry
 * the server's serviceDate. softDeleteFav and cancelAll mark rows Delete_State_Done, while
 * deleteFav, deleteFavGuide and clearCancelFavDataByProductId remove rows outright.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 收藏(表)的所有操作
 */
public class FavDBController {
    /**
     * Written into the uid column of every row that updateFavOfNewField touches; no other method
     * in this class reads it.
     */
    public static final String Fav_defaultUID = "10241024-1024-1024-1024-102410241024";
    /**
     * Column names of User_Fav, used to build every ContentValues, where clause and raw query
     * below. These statics are not final, so reassigning one changes the SQL of all those methods.
     */
    public static String USERFAV_ID = "id";
    public static String USERFAV_PRODUCTID = "productID";
    public static String USERFAV_UID = "uid";
    public static String USERFAV_ITEMID = "itemId";
    public static String USERFAV_USERID = "userId";
    public static String USERFAV_CATALOGID = "catalogID";//item所属目录Id
    public static String USERFAV_CREATETIME = "createTime";
    public static String USERFAV_FAVLABLE = "favLable";
    public static String USERFAV_ISUPLOAD = "isUpload";
    public static String USERFAV_ISDELETE = "isDelete";
    public static String USERFAV_TYPE = "type";
    public static String USERFAV_SERVICEDATE = "serviceDate";

    /**
     * Lazily created by getInstance and then shared by all callers.
     */
    private static FavDBController instance;
    private EpocketUserDB epocketUserDB;

    /**
     * Creates the single instance on the first call, passing the application delegate as the
     * Context, and returns the same object on later calls.
     */
    public static FavDBController getInstance() {
        if (instance == null) {
            instance = new FavDBController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    /**
     * Keeps the EpocketUserDB instance that every method below asks for a database handle.
     */
    private FavDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    /**
     * 插入一条fav记录
     */
    public long insertOrFav(FavBean favbean) {
        SQLiteDatabase db = null;
        long identify = 0;
        // The return value depends on the path taken. If a live favourite already exists, it is
        // the number of rows updateFav changed. It is -1 when the bean is marked Delete_State_Done
        // or when the insert throws. Otherwise it is the row id from SQLiteDatabase.insert, which
        // itself returns -1 on failure.
        synchronized (EpocketUserDB.lockObj) {
            //已存在收藏则更新收藏，未存在则插入一条数据
            if (isExistFav(UserRepository.getInstance().getUserId(), favbean.getItemId(), favbean.getProductID(), favbean.getUid())) {
                return updateFav(favbean);
            }
            // If the bean is deleted and no live (Delete_State_Hidden) row matched above, it is
            // dropped rather than stored as a new row.
            if (favbean.getIsDelete() == FavBean.Delete_State_Done) {
                return -1;
            }
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_PRODUCTID, favbean.getProductID());
                values.put(USERFAV_ITEMID, favbean.getItemId());
                values.put(USERFAV_USERID, favbean.getUserId());
                values.put(USERFAV_CATALOGID, favbean.getCatalogID());
                values.put(USERFAV_CREATETIME, favbean.getCreateTime());
                values.put(USERFAV_FAVLABLE, favbean.getFavLable());
                values.put(USERFAV_ISUPLOAD, favbean.getIsUpload());
                values.put(USERFAV_ISDELETE, favbean.getIsDelete());
                values.put(USERFAV_UID, favbean.getUid());
                values.put(USERFAV_TYPE, favbean.getType());
                values.put(USERFAV_SERVICEDATE, favbean.getServiceDate());
                // Every column is copied from the bean, so the caller decides the upload state,
                // delete state, uid and type of the new row.
                identify = db.insert("User_Fav", null, values);
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * Builds a new favourite for insertOrFav: pending upload, delete state Delete_State_Hidden,
     * creation time from DBTools.getFormatTime() and an empty serviceDate. type is never set here,
     * so the bean keeps whatever value it starts with.
     */
    public long insertFavWithSimpleData(int itemId, int useId, int productId, int catalogId, String favLable, String uid) {
        FavBean bean = new FavBean();
        bean.setItemId(itemId);
        bean.setUserId(useId);
        bean.setProductID(productId);
        bean.setCatalogID(catalogId);
        bean.setFavLable(favLable);
        bean.setUid(uid);
        bean.setIsUpload(FavBean.Upload_State_Waitting);
        bean.setIsDelete(FavBean.Delete_State_Hidden);
        bean.setCreateTime(DBTools.getFormatTime());
        bean.setServiceDate("");
        return insertOrFav(bean);
    }

    //更新收藏，主要是createtime，同时标记为待上传、未删除
    public long updateFav(FavBean favbean) {
        // Refreshes createTime and resets the row to waiting-for-upload and Delete_State_Hidden,
        // which also revives a soft-deleted row. Other columns keep their stored values. Returns
        // the number of matching rows changed, 0 when none match, or -1 if anything throws.
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_CREATETIME, favbean.getCreateTime());
                values.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                values.put(USERFAV_ISDELETE, FavBean.Delete_State_Hidden);
                String where = null;
                String[] whereArgs = null;
                // A uid that is empty, null or the literal text "null" is treated as absent. The
                // update then matches on userId, itemId and productID alone and can change rows of
                // several uids: for example, uid "null" for item 12 updates every row of item 12
                // for that user and product.
                if (!TextUtils.isEmpty(favbean.getUid()) && !TextUtils.equals(favbean.getUid(), "null")) {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_UID + " = ?";
                    whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID()), favbean.getUid()};
                } else {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID())};
                }
                identify = db.update("User_Fav", values, where, whereArgs);
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * For each DrugLocalBean, sets uid to Fav_defaultUID and type to the bean's type on every row
     * with that itemId, whatever its user or product. All updates share one transaction. Any
     * throwable, such as a null list, skips setTransactionSuccessful, so endTransaction rolls
     * everything back and false is returned. An empty list commits nothing and returns true.
     */
    public boolean updateFavOfNewField(List<DrugLocalBean> drugLocalBeanList) {
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                db.beginTransaction();
                for (int i = 0; i < drugLocalBeanList.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put(USERFAV_UID, Fav_defaultUID);
                    values.put(USERFAV_TYPE, drugLocalBeanList.get(i).getType());
                    String k[] = new String[]{String.valueOf(drugLocalBeanList.get(i).getItemID())};
                    db.update("User_Fav", values, USERFAV_ITEMID + " = ?", k);
                }
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                return false;
            } finally {
                // inTransaction guards the case where getSQLiteDatabase or beginTransaction threw
                // before any transaction began, so endTransaction is only called when one is open.
                if (db != null && db.inTransaction()) db.endTransaction();
                DBTools.closeDatabaseQuietly(db);
            }
            return true;
        }

    }

    /**
     * Runs the same count query as isExistFav, but on the caller's open handle and without locking
     * or closing it, so updateFavLists can call it inside its transaction. It matches on the
     * logged-in user's id from UserRepository, not the bean's userId, and counts only
     * Delete_State_Hidden rows.
     */
    private boolean hasFav(SQLiteDatabase db, FavBean favbean) {
        boolean hasFav = false;
        int userId = UserRepository.getInstance().getUserId();
        int itemId = favbean.getItemId();
        int product = favbean.getProductID();
        String uid = favbean.getUid();
        Cursor cursor = null;
        String countSql = null;
        String[] args = null;
        // An empty uid or the text "null" drops the uid condition, so a row of any uid counts.
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
            countSql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? ";
            args = new String[]{String.valueOf(userId), String.valueOf(itemId), String.valueOf(product), String.valueOf(FavBean.Delete_State_Hidden)};
        } else {
            countSql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? and " + USERFAV_UID + " = ? ";
            args = new String[]{String.valueOf(userId), String.valueOf(itemId), String.valueOf(product), String.valueOf(FavBean.Delete_State_Hidden), uid};
        }
        cursor = db.rawQuery(countSql, args);
        if (cursor != null) {
            // count(1) always yields exactly one row. The column is looked up by the literal name
            // "count(1)", so changing the select expression means changing this key as well.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                hasFav = cursor.getInt(cursor.getColumnIndex("count(1)")) > 0 ? true : false;
            }
            cursor.close();
        }
        return hasFav;
    }

    /**
     * Merges a batch of beans in one transaction: each bean updates its live row if hasFav finds
     * one, otherwise it is inserted as given. A throwable on any bean is logged and swallowed.
     * Because setTransactionSuccessful was not reached, the whole batch is rolled back, and the
     * caller gets no return value signalling it.
     */
    public void updateFavLists(List<FavBean> favBeans) {
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                //下面是事务操作
                db.beginTransaction();
                for (FavBean fb : favBeans) {
                    // A soft-deleted row does not count for hasFav. Such a bean therefore goes to
                    // doInsertFav and adds a second row next to the deleted one instead of
                    // reviving it.
                    if (hasFav(db, fb)) {
                        doUpdateFav(db, fb);
                    } else {
                        // Unlike insertOrFav, there is no Delete_State_Done check here, so beans
                        // already marked deleted are inserted with that state.
                        doInsertFav(db, fb);
                    }
                }
                //批处理成功
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                Log.e(FavDBController.class.getSimpleName(), "error: ufl");
                e.printStackTrace();
            } finally {
                if (db != null && db.inTransaction()) db.endTransaction();
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    /**
     * Copies every column from the bean into a new row on the caller's handle. The insert result
     * is ignored, so a failed insert does not abort the surrounding batch.
     */
    private void doInsertFav(SQLiteDatabase db, FavBean favbean) {
        ContentValues values = new ContentValues();
        values.put(USERFAV_PRODUCTID, favbean.getProductID());
        values.put(USERFAV_ITEMID, favbean.getItemId());
        values.put(USERFAV_USERID, favbean.getUserId());
        values.put(USERFAV_CATALOGID, favbean.getCatalogID());
        values.put(USERFAV_CREATETIME, favbean.getCreateTime());
        values.put(USERFAV_FAVLABLE, favbean.getFavLable());
        values.put(USERFAV_ISUPLOAD, favbean.getIsUpload());
        values.put(USERFAV_ISDELETE, favbean.getIsDelete());
        values.put(USERFAV_UID, favbean.getUid());
        values.put(USERFAV_TYPE, favbean.getType());
        values.put(USERFAV_SERVICEDATE, favbean.getServiceDate());
        db.insert("User_Fav", null, values);
    }

    //更新收藏，主要是createtime，同时标记为待上传、未删除
    private void doUpdateFav(SQLiteDatabase db, FavBean favbean) {
        // Mirrors updateFav on the caller's handle inside its transaction, with the same uid rule
        // and the same three written values. The count of changed rows is discarded.
        ContentValues values = new ContentValues();
        values.put(USERFAV_CREATETIME, favbean.getCreateTime());
        values.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
        values.put(USERFAV_ISDELETE, FavBean.Delete_State_Hidden);
        String where = null;
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(favbean.getUid()) && !TextUtils.equals(favbean.getUid(), "null")) {
            where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_UID + " = ?";
            whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID()), favbean.getUid()};
        } else {
            where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
            whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID())};
        }
        db.update("User_Fav", values, where, whereArgs);
    }

    //更新User_Fav表结构
    public boolean addField() {
        // Adds the uid, type and serviceDate columns when the table lacks them, so it can be
        // called any number of times. On a table that already has all three it changes nothing and
        // returns true.
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            Cursor cursor = null;
            boolean isSuccess = false;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                // empty result set whose column names are the table's columns
                cursor = db.rawQuery("select * from User_Fav limit 0", null);
                // The ALTERs share one transaction. If one fails, the columns added before it are
                // rolled back as well and false is returned.
                db.beginTransaction();
                // getColumnIndex returns -1 for a missing column. The cursor was read before any
                // ALTER, so all three checks see the schema as it was on entry.
                int uidIndex = cursor.getColumnIndex("uid");
                if (uidIndex < 0) {
                    db.execSQL("ALTER TABLE `User_Fav` ADD COLUMN uid TEXT");
                }
                int index = cursor.getColumnIndex("type");
                if (index < 0) {
                    // Existing rows get type 0 from the DEFAULT, while the added uid and
                    // serviceDate columns start as NULL.
                    db.execSQL("ALTER TABLE `User_Fav` ADD COLUMN type Integer DEFAULT 0");
                }
                int serviceDateIndex = cursor.getColumnIndex("serviceDate");
                if (serviceDateIndex < 0) {
                    db.execSQL("ALTER TABLE `User_Fav` ADD COLUMN serviceDate TEXT");
                }
                db.setTransactionSuccessful();
                isSuccess = true;
            } catch (Throwable e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                if (null != cursor) cursor.close();
                if (db != null && db.inTransaction()) db.endTransaction();
                DBTools.closeDatabaseQuietly(db);
            }
            return isSuccess;
        }
    }

    /**
     * 同步时更新一条fav记录，并写入服务器时间
     */
    public long updateFavBySync(FavBean favbean) {
        // Writes back what the server returned: createTime, serviceDate, isDelete and type.
        // isUpload is left untouched. Returns the number of rows changed, or -1 on a throwable.
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_CREATETIME, favbean.getCreateTime());
                values.put(USERFAV_SERVICEDATE, favbean.getServiceDate());//同步时插入服务器传回的时间戳
                values.put(USERFAV_ISDELETE, favbean.getIsDelete());
                values.put(USERFAV_TYPE, favbean.getType());
                String where = null;
                String[] whereArgs = null;
                // For productID 5 the row is found by userId, itemId and productID only. For any
                // other product, type and uid must also match, so a bean whose type or uid differs
                // from the stored row finds nothing and 0 is returned.
                if (favbean.getProductID() == 5) {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID())};
                } else {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_TYPE + " = ? and " + USERFAV_UID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favbean.getUserId()), String.valueOf(favbean.getItemId()), String.valueOf(favbean.getProductID()), String.valueOf(favbean.getType()), favbean.getUid()};
                }
                identify = db.update("User_Fav", values, where, whereArgs);
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return identify;
    }

    /**
     * Returns true only when at least one row with this user, item and product is in
     * Delete_State_Hidden, plus the same uid when a uid is given. A throwable is printed and
     * reported as false, so callers cannot tell an error from a missing favourite.
     */
    public boolean isExistFav(int userId, int itemId, int productID, String uid) {
        boolean isExist = false;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String countSql = null;
                String[] args = null;
                // An empty uid or the text "null" drops the uid condition, so a live row of any
                // uid makes this true.
                if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
                    countSql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? ";
                    args = new String[]{String.valueOf(userId), String.valueOf(itemId), String.valueOf(productID), String.valueOf(FavBean.Delete_State_Hidden)};
                } else {
                    countSql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? and " + USERFAV_UID + " = ? ";
                    args = new String[]{String.valueOf(userId), String.valueOf(itemId), String.valueOf(productID), String.valueOf(FavBean.Delete_State_Hidden), uid};
                }
                Cursor cursor = db.rawQuery(countSql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        isExist = cursor.getInt(cursor.getColumnIndex("count(1)")) > 0 ? true : false;
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return isExist;
    }

    /**
     * 获取本地数据库中处于退出状态的指定收藏类型的数量
     *
     * @param productID 收藏类型
     * @return count 数量
     */
    private int getLocalFavCountForLogoutUser(int productID) {
        // Counts live (Delete_State_Hidden) rows of one product for the user id UserRepository
        // reports at call time, across all uids. An error leaves the count at 0.
        int userId = UserRepository.getInstance().getUserId();
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String countSql = null;
                String[] args = null;
                countSql = "select count(" + USERFAV_ID + ") from User_Fav"
                        + " where " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID
                        + " = ? and " + USERFAV_ISDELETE + " = ? ";

                args = new String[]{String.valueOf(userId),
                        String.valueOf(productID),
                        String.valueOf(FavBean.Delete_State_Hidden)};

                cursor = db.rawQuery(countSql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // The result column is named after the select expression, so this key must
                        // be "count(" + USERFAV_ID + ")" exactly as built above.
                        count = cursor.getInt(cursor.getColumnIndex("count(" + USERFAV_ID + ")"));
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return count;
    }

    /**
     * 从本地获取检验(productId 3)和计量(productId 7)的收藏数量
     *
     * @return 收藏分类
     */
    public Observable<FavoriteCategory> getFavoriteCategoriesFromDB() {

        // Emits one FavoriteCategory for product 3 and then one for product 7, then completes.
        // Because of subscribeOn the counts are read on the io scheduler, and observeOn delivers
        // the results to the main thread. A type_key other than 3 or 7 would yield a category with
        // nothing set, but only these two values are emitted.
        return Observable.just(3,
                7)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, FavoriteCategory>() {
                    @Override
                    public FavoriteCategory call(Integer type_key) {
                        FavoriteCategory favoriteCategory = new FavoriteCategory();
                        if (type_key == 3) {
                            // getLocalFavCountForLogoutUser takes the lock itself, so this read is
                            // serialised with all other table access even though it runs off the
                            // main thread.
                            favoriteCategory.setCount(getLocalFavCountForLogoutUser(type_key));
                            favoriteCategory.setName("检验");
                            favoriteCategory.setType("test");
                        } else if (type_key == 7) {
                            favoriteCategory.setCount(getLocalFavCountForLogoutUser(type_key));
                            favoriteCategory.setName("计量");
                            favoriteCategory.setType("calculator");
                        }
                        return favoriteCategory;
                    }
                }).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 添加用药和不良反应时，判断某种用药或不良反应是否被收藏
     */
    public boolean isExistDrugFav(int userId, int itemId, int productID, int type, String uid) {
        // Like isExistFav but also requires type to match, with the same rule that an empty uid or
        // the text "null" drops the uid condition. The order by has no effect on the single count
        // row, and a throwable is reported as false.
        boolean isExist = false;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String countSql = null;
                String[] args = null;
                if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
                    countSql = "select count(1) from User_Fav where " + USERFAV_TYPE + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_ISDELETE + " = ? and " + USERFAV_USERID + " = ? order by " + USERFAV_SERVICEDATE + " desc ";
                    args = new String[]{String.valueOf(type), String.valueOf(productID), String.valueOf(itemId), String.valueOf(FavBean.Delete_State_Hidden), String.valueOf(userId)};
                } else {
                    countSql = "select count(1) from User_Fav where " + USERFAV_UID + " = ? and " + USERFAV_TYPE + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ITEMID + " = ? and " + USERFAV_ISDELETE + " = ? and " + USERFAV_USERID + " = ? order by " + USERFAV_SERVICEDATE + " desc ";
                    args = new String[]{uid, String.valueOf(type), String.valueOf(productID), String.valueOf(itemId), String.valueOf(FavBean.Delete_State_Hidden), String.valueOf(userId)};
                }
                Cursor cursor = db.rawQuery(countSql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        isExist = cursor.getInt(cursor.getColumnIndex("count(1)")) > 0 ? true : false;
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return isExist;
    }

    //from db
    public List<FavBean> getFavsByProductID(int userId, int product, int limit, int offset) {
        // Returns one page of live favourites for a user and product, newest createTime first.
        // Only itemId and favLable are selected, as distinct pairs. initSimpleData1 therefore sees
        // just those two columns, and two rows with the same item and label appear once. A
        // throwable yields whatever was read before it, normally an empty list.
        List<FavBean> favbeans = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String cursorStr = null;
                // offset is a page number counted from 0 and is multiplied by limit: limit 20 and
                // offset 2 bind an offset of 40, returning rows 41 to 60.
                String[] args = {String.valueOf(userId), String.valueOf(product), String.valueOf(FavBean.Delete_State_Hidden), String.valueOf(limit), String.valueOf(limit * offset)};
                cursorStr = "select distinct " + USERFAV_ITEMID + "," + USERFAV_FAVLABLE + " from User_Fav where " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? order by " + USERFAV_CREATETIME + " desc " + " limit ? offset ? ";
                cursor = db.rawQuery(cursorStr, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean favbean = new FavBean();
                            favbean.initSimpleData1(cursor);
                            favbeans.add(favbean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return favbeans;
    }

    /**
     * Runs the same query as getFavsByProductID, but pageIndex starts at 1: pageSize 20 and
     * pageIndex 3 bind an offset of 20 * (3 - 1) = 40, while pageIndex 1 gives offset 0. The query
     * runs on the subscribing thread, since no scheduler is set here.
     */
    public Observable<List<FavBean>> getFavListByProductById(final int userId, final int prodcutID, final int pageSize, final int pageIndex) {
        return Observable.create(new Observable.OnSubscribe<List<FavBean>>() {
            @Override
            public void call(Subscriber<? super List<FavBean>> subscriber) {
                List<FavBean> favbeans = new ArrayList<>();
                Cursor cursor = null;
                SQLiteDatabase db = null;
                synchronized (EpocketUserDB.lockObj) {
                    try {
                        db = epocketUserDB.getSQLiteDatabase();
                        String cursorStr = null;
                        String[] args = {String.valueOf(userId),
                                String.valueOf(prodcutID),
                                String.valueOf(FavBean.Delete_State_Hidden),
                                String.valueOf(pageSize),
                                String.valueOf(pageSize * (pageIndex - 1))};
                        cursorStr = "select distinct "
                                + USERFAV_ITEMID
                                + ","
                                + USERFAV_FAVLABLE
                                + " from User_Fav"
                                + " where "
                                + USERFAV_USERID
                                + " = ? and "
                                + USERFAV_PRODUCTID
                                + " = ? and "
                                + USERFAV_ISDELETE
                                + " = ? order by "
                                + USERFAV_CREATETIME
                                + " desc "
                                + " limit ? offset ? ";
                        cursor = db.rawQuery(cursorStr, args);
                        if (cursor != null) {
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                do {
                                    FavBean favbean = new FavBean();
                                    favbean.initSimpleData1(cursor);
                                    favbeans.add(favbean);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        // The whole page, possibly empty, is emitted as a single item rather than
                        // one item per row.
                        subscriber.onNext(favbeans);
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    } finally {
                        DBTools.closeDatabaseQuietly(db);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * 分页获取本地中所有指定类型的收藏，不包括已删除的
     *
     * @param productID 产品id
     * @param userId    本地用户id
     * @param uid       Note id
     * @param type      收藏的type
     * @return 收藏列表
     */
    public List<FavBean> getDrugFavsByUid(int productID, int userId, String uid, int limit, int offset, int... type) {
        // Returns one page of live rows for a product, user and uid whose type is any of the given
        // values. Rows are grouped so each itemId appears once and ordered by createTime and then
        // itemId, both descending. offset is a zero-based page number multiplied by limit, as in
        // getFavsByProductID.
        List<FavBean> favbeans = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String cursorStr = null;
                String sql = "";
                // The type values are ints written straight into the SQL rather than bound; types
                // 1 and 4 give "type = 1 or type = 4". With no type values the parentheses are
                // empty, the statement fails to compile, and the catch leaves the list empty.
                for (int i = 0; i < type.length; i++) {
                    if (i == 0) {
                        sql = USERFAV_TYPE + " = " + type[i];
                    } else {
                        sql = sql + " or " + USERFAV_TYPE + " = " + type[i];
                    }
                }
                String[] args = {String.valueOf(productID),
                        String.valueOf(userId),
                        uid,
                        String.valueOf(FavBean.Delete_State_Hidden),
                        String.valueOf(limit),
                        String.valueOf(limit * offset)
                };
                // The or chain sits inside parentheses. Without them, "... and isDelete = ? and
                // type = 1 or type = 4" would match every type-4 row regardless of product, user,
                // uid or delete state.
                cursorStr = "select * from User_Fav"
                        + " where "
                        + USERFAV_PRODUCTID
                        + " = ? and "
                        + USERFAV_USERID
                        + " = ? and "
                        + USERFAV_UID
                        + " = ? and "
                        + USERFAV_ISDELETE
                        + " = ? and ("
                        + sql + ") group by "
                        + USERFAV_ITEMID + " order by "
                        + USERFAV_CREATETIME + " desc,"
                        + USERFAV_ITEMID + " desc"
                        + " limit ? offset ? ";

                cursor = db.rawQuery(cursorStr, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean favbean = new FavBean();
                            favbean.initData(cursor);
                            favbeans.add(favbean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return favbeans;
    }

    /**
     * Returns every row of the user, whatever its product, uid, upload or delete state, with each
     * row fully read by initData.
     */
    public List<FavBean> getAllDrugs(int userId) {
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            List<FavBean> favbeans = new ArrayList<>();
            Cursor cursor = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String cursorStr = null;
                cursorStr = "select * from User_Fav where " + USERFAV_USERID + " = ? ";
                cursor = db.rawQuery(cursorStr, new String[]{String.valueOf(userId)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean favbean = new FavBean();
                            favbean.initData(cursor);
                            favbeans.add(favbean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return favbeans;
        }
    }

    /**
     * 获取本地中指定类型的收藏数量，不包括已删除的
     *
     * @param productID 产品id
     * @param userId    本地用户id
     * @param uid       Note id
     * @param type      收藏的type
     * @return 收藏的数量
     */
    public int getFavCountByUid(int productID, int userId, String uid, int... type) {
        // Counts rows with the same filter as getDrugFavsByUid but without grouping, so an item
        // stored in several rows is counted once per row. Returns -1 when the query throws, for
        // example when no type values are given.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String cursorStr = null;
                String sql = "";
                for (int i = 0; i < type.length; i++) {
                    if (i == 0) {
                        sql = USERFAV_TYPE + " = " + type[i];
                    } else {
                        sql = sql + " or " + USERFAV_TYPE + " = " + type[i];
                    }
                }
                String[] args = {String.valueOf(productID),
                        String.valueOf(userId),
                        uid,
                        String.valueOf(FavBean.Delete_State_Hidden)
                };
                cursorStr = "select count(1) from User_Fav"
                        + " where "
                        + USERFAV_PRODUCTID
                        + " = ? and "
                        + USERFAV_USERID
                        + " = ? and "
                        + USERFAV_UID
                        + " = ? and "
                        + USERFAV_ISDELETE
                        + " = ? and ("
                        + sql + ") order by "
                        + USERFAV_CREATETIME + " desc ";

                cursor = db.rawQuery(cursorStr, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return count;
    }

    /**
     * Collects the user's rows for one product that are still Upload_State_Waitting, as
     * OfflineFavBean items that carry only the item id and a status.
     */
    public List<OfflineFavBean> getUploadFavs(int userId, int productID) {
        List<OfflineFavBean> offlineFavBeanList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = USERFAV_USERID + " = ? and " + USERFAV_ISUPLOAD + " = ?  and " + USERFAV_PRODUCTID + " = ? ";
                // Passing null for the columns selects every column, so the getColumnIndex lookups
                // below find itemId and isDelete.
                cursor = db.query("User_Fav", null, where, new String[]{String.valueOf(userId), String.valueOf(FavBean.Upload_State_Waitting), String.valueOf(productID)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            OfflineFavBean offlineFavBean = new OfflineFavBean();
                            offlineFavBean.setItemId(cursor.getInt(cursor.getColumnIndex(USERFAV_ITEMID)));
                            // Status 1 means the row is in Delete_State_Hidden and 0 means any
                            // other delete state; for example, a row soft-deleted by softDeleteFav
                            // is reported with status 0.
                            offlineFavBean.setStatus(cursor.getInt(cursor.getColumnIndex(USERFAV_ISDELETE)) == FavBean.Delete_State_Hidden ? 1 : 0);
                            offlineFavBeanList.add(offlineFavBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return offlineFavBeanList;
        }
    }

    /**
     * Returns the greatest serviceDate among the user's rows, compared as text, so stored dates
     * must sort as text in the same order as in time. max() always yields one row; with no rows,
     * or only NULL dates, it is NULL and getString returns null. "" is therefore returned only
     * when the query throws.
     */
    public String findMaxDate(int userId) {
        String maxDate = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = " select max(" + USERFAV_SERVICEDATE + ")" + " as " + USERFAV_SERVICEDATE + " from User_Fav where " + USERFAV_USERID + " = ? " + " order by " + USERFAV_SERVICEDATE + " desc ";
                cursor = db.rawQuery(where, new String[]{String.valueOf(userId)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        maxDate = cursor.getString(cursor.getColumnIndex(USERFAV_SERVICEDATE));
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return maxDate;
        }
    }

    /**
     * Moves every row stored with userId 0 to the given user and returns how many moved, or -1 on
     * a throwable. Rows that already belong to another user are untouched.
     */
    public long bindFav2CurUser(int userId) {
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_USERID, userId);
                identify = db.update("User_Fav", values, USERFAV_USERID + " = ? ", new String[]{String.valueOf(0)});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * Replaces oldUid with newUid on every row, across all users and products. Returns the number
     * of rows changed, or -1 on a throwable.
     */
    public long updateFavCataUid(String oldUid, String newUid) {
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_UID, newUid);
                identify = db.update("User_Fav", values, USERFAV_UID + " = ? ", new String[]{oldUid});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    //更新Fav为已提交
    public long updateFavUploadStatusByProductId(int productID, int userId) {
        // Marks every row of the user and product Upload_State_Finish, whether or not it was
        // waiting, and returns how many rows changed. A row changed after getUploadFavs read it is
        // therefore marked finished as well.
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Finish);
                String where = USERFAV_USERID + " = ?  and " + USERFAV_PRODUCTID + " = ? ";
                identify = db.update("User_Fav", values, where, new String[]{String.valueOf(userId), String.valueOf(productID)});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * Physically removes every row of the user and product, live or deleted, uploaded or not, so
     * nothing is left for getUploadFavs to report.
     */
    public void deleteFavGuide(int userId, int productID) {
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                db.delete("User_Fav", USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ?", new String[]{String.valueOf(userId), String.valueOf(productID)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    //标记Fav为未提交，同时标记为已删除
    public long softDeleteFav(int userId, int productID, int itemId) {
        // Marks the matching rows of all uids Delete_State_Done and waiting-for-upload instead of
        // removing them, so getUploadFavs can report the removal with status 0. Returns the number
        // of rows changed, or -1 on a throwable.
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                values.put(USERFAV_ISDELETE, FavBean.Delete_State_Done);
                String where = USERFAV_ITEMID + " = ? and " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                identify = db.update("User_Fav", values, where, new String[]{String.valueOf(itemId), String.valueOf(userId), String.valueOf(productID)});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * Removes the matching rows outright, so no pending change is left for getUploadFavs. Returns
     * the number of rows removed, or -1 on a throwable.
     */
    public long deleteFav(int userId, int productID, int itemId) {
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = USERFAV_ITEMID + " = ?" + " and " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                identify = db.delete("User_Fav", where, new String[]{String.valueOf(itemId), String.valueOf(userId), String.valueOf(productID)});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    //标记Fav为未提交，同时标记为已删除，给取消所有收藏用
    public long cancelAll(int userId, int productID, int itemId) {
        // Writes the same values with the same item, user and product filter as softDeleteFav, for
        // one item per call. Returns the number of rows changed, or -1 on a throwable.
        SQLiteDatabase db = null;
        long identify = 0;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                values.put(USERFAV_ISDELETE, FavBean.Delete_State_Done);
                String where = USERFAV_ITEMID + " = ? and " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                identify = db.update("User_Fav", values, where, new String[]{String.valueOf(itemId), String.valueOf(userId), String.valueOf(productID)});
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return identify;
        }
    }

    /**
     * Returns every row for the item, user and product in any delete or upload state, with all
     * columns read by initData; rows under several uids give several beans.
     */
    public List<FavBean> getFavByUserIDProductIDItemID(int userId, int productID, int itemId) {
        List<FavBean> favbeans = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = USERFAV_ITEMID + " = ? and " + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                cursor = db.query("User_Fav", null, where, new String[]{String.valueOf(itemId), String.valueOf(userId), String.valueOf(productID)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean favbean = new FavBean();
                            favbean.initData(cursor);
                            favbeans.add(favbean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return favbeans;
        }
    }

    /**
     * Returns all rows of the user and product in any delete or upload state, in whatever order
     * SQLite yields them, since no order by is given.
     */
    public List<FavBean> getFavByUserFav(int userId, int productID) {
        List<FavBean> favbeans = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? ";
                cursor = db.query("User_Fav", null, where, new String[]{String.valueOf(userId), String.valueOf(productID)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean favbean = new FavBean();
                            favbean.initData(cursor);
                            favbeans.add(favbean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return favbeans;
    }


    //clear old data FavBean.Delete_State_Done
    public void clearCancelFavDataByProductId(int userId, int ProductID) {
        // Physically removes only the soft-deleted (Delete_State_Done) rows of the user and
        // product; live rows are kept.
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String where = USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ?";
                db.delete("User_Fav", where, new String[]{String.valueOf(userId), String.valueOf(ProductID), String.valueOf(FavBean.Delete_State_Done)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }
}
