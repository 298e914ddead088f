/*
 * Keeps per-user download records in the local_download_status table of the EpocketUserDB user
 * database. Rows are keyed in practice by user ID, product ID and download item ID. Each method
 * takes EpocketUserDB.lockObj, opens a handle, runs one statement, and hands the handle to
 * DBTools.closeDatabaseQuietly in a finally block. Errors are printed and turned into -1, false,
 * an empty list or an empty string. addField adds four later columns to an existing table in one
 * transaction; the insert and update methods write those columns too, so they expect the columns
 * to be present.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.TimeUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class DownLoadRecordDBController
{
	/**
	 * Column names in local_download_status. The last four are the ones that addField appends to
	 * older tables.
	 */
	public static final String DOWNLOADRECORD_ID = "id";
	public static final String DOWNLOADRECORD_USERID = "userID";
	public static final String DOWNLOADRECORD_PRODUCTID = "productID";
	public static final String DOWNLOADRECORD_ITEMID = "downloadItemID";
	public static final String DOWNLOADRECORD_STATUS = "downloadStatus";
	public static final String DOWNLOADRECORD_DATE = "downloadDate";
	public static final String DOWNLOADRECORD_VERSION = "dataVersion";
    public static final String DOWNLOADRECORD_GUIDE_NAME = "guideName";
    public static final String DOWNLOADRECORD_YEAR = "year";
    public static final String DOWNLOADRECORD_ORGANIZATION = "organization";
    public static final String DOWNLOADRECORD_CATEGORYID = "categoryID";

	/**
	 * Status values stored in the downloadStatus column.
	 */
	public static final int DOWNLOAD_STATE_NULL = 0;
	public static final int DOWNLOAD_STATE_DONE = 1;

	private static DownLoadRecordDBController instance = null;
	private EpocketUserDB epocketUserDB;

	public static DownLoadRecordDBController getInstance()
	{
		if (instance == null)
		{
			instance = new DownLoadRecordDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	/**
	 * Unlike CalculatorDBController, this one keeps the context and uses it to obtain the user
	 * database.
	 */
	private DownLoadRecordDBController(Context context)
	{
		this.epocketUserDB = EpocketUserDB.getInstance(context);
	}

	public long insertDownLoadRecord(DownLoadRecordBean downLoadRecordBean)
	{
		// All methods here serialise on EpocketUserDB.lockObj, a lock separate from the one the
		// calculator database uses.
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_USERID, downLoadRecordBean.getUserID());
				values.put(DOWNLOADRECORD_PRODUCTID, downLoadRecordBean.getProductID());
				values.put(DOWNLOADRECORD_ITEMID, downLoadRecordBean.getDownloadItemID());
				values.put(DOWNLOADRECORD_STATUS, downLoadRecordBean.getDownloadStatus());
				values.put(DOWNLOADRECORD_DATE, downLoadRecordBean.getDownloadDate());
				values.put(DOWNLOADRECORD_VERSION, downLoadRecordBean.getDataVersion());
                values.put(DOWNLOADRECORD_GUIDE_NAME, downLoadRecordBean.getGuideName());
                values.put(DOWNLOADRECORD_YEAR, downLoadRecordBean.getYear());
                values.put(DOWNLOADRECORD_ORGANIZATION, downLoadRecordBean.getOrganization());
                values.put(DOWNLOADRECORD_CATEGORYID, downLoadRecordBean.getCategoryID());
				// The result is the new row id from SQLiteDatabase.insert, which reports failure
				// as -1. It also stays -1 if an exception was caught earlier.
				id = db.insert("local_download_status", null, values);
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	public long updateDownLoadRecord(DownLoadRecordBean downLoadRecordBean)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				// The three key columns are only used in the WHERE clause and are not rewritten.
				// The result is the number of rows matched, 0 when no record exists, or -1 on an
				// exception.
				values.put(DOWNLOADRECORD_STATUS, downLoadRecordBean.getDownloadStatus());
				values.put(DOWNLOADRECORD_DATE, downLoadRecordBean.getDownloadDate());
				values.put(DOWNLOADRECORD_VERSION, downLoadRecordBean.getDataVersion());
                values.put(DOWNLOADRECORD_GUIDE_NAME, downLoadRecordBean.getGuideName());
                values.put(DOWNLOADRECORD_YEAR, downLoadRecordBean.getYear());
                values.put(DOWNLOADRECORD_ORGANIZATION, downLoadRecordBean.getOrganization());
                values.put(DOWNLOADRECORD_CATEGORYID, downLoadRecordBean.getCategoryID());
				// Matches on user, product and item together, so it can update several rows if
				// duplicates of that triple exist.
				id = db.update("local_download_status", values, DOWNLOADRECORD_USERID + " = ? and " + DOWNLOADRECORD_PRODUCTID + " = ? and "
						+ DOWNLOADRECORD_ITEMID + " = ? ", new String[] { String.valueOf(downLoadRecordBean.getUserID()),
						String.valueOf(downLoadRecordBean.getProductID()), String.valueOf(downLoadRecordBean.getDownloadItemID()) });
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	/**
	 * 更新download_item_id
	 */
	public long updateDownLoadItemId(DownLoadRecordBean downLoadRecordBean)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_ITEMID, downLoadRecordBean.getDownloadItemID());
				// Matches by row id, plus user and product. This lets the item ID itself change,
				// which the triple-keyed update cannot do.
				id = db.update("local_download_status", values, DOWNLOADRECORD_USERID + " = ? and " + DOWNLOADRECORD_PRODUCTID
						+ " = ?  and " + DOWNLOADRECORD_ID + " = ? ", new String[] { String.valueOf(downLoadRecordBean.getUserID()),
						String.valueOf(downLoadRecordBean.getProductID()), String.valueOf(downLoadRecordBean.getId()) });
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	public long updateDownLoadTime(int downLoadItemID, int productID, int userId)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				// Only the date column changes, set to the current time formatted by
				// TimeUtil.getFormatTime.
				String datatime = TimeUtil.getFormatTime();
				values.put(DOWNLOADRECORD_DATE, datatime);
				id = db.update("local_download_status", values, DOWNLOADRECORD_USERID + " = ? and " + DOWNLOADRECORD_PRODUCTID
						+ " = ?  and " + DOWNLOADRECORD_ITEMID + " = ? ",
						new String[] { String.valueOf(userId), String.valueOf(productID), String.valueOf(downLoadItemID) });
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	public long deleteDownLoadRecord(int downLoadItemID, int productID)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				// No user filter is applied here, so the matching product/item record is removed
				// for every user. The result is the number of rows deleted.
				id = db.delete("local_download_status", DOWNLOADRECORD_PRODUCTID + " = ? and " + DOWNLOADRECORD_ITEMID + " = ? ",
						new String[] { String.valueOf(productID), String.valueOf(downLoadItemID) });
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	/**
	 * 删除指定用户 productID 为 6 的下载记录
	 */
	public long deleteGuideDownLoadRecord(int userId)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			long id = -1;
			SQLiteDatabase db = null;
			try
			{
				db = epocketUserDB.getSQLiteDatabase();
				// Removes every item of that product for one user, whatever its item ID.
				id = db.delete("local_download_status", DOWNLOADRECORD_PRODUCTID + " = ? and " + DOWNLOADRECORD_USERID + " = ? ",
						new String[] { String.valueOf(6), String.valueOf(userId) });
			}
			catch (Throwable e)
			{
				e.printStackTrace();

			}
			finally
			{
				DBTools.closeDatabaseQuietly(db);
			}
			return id;
		}
	}

	public boolean isExistRecord(int userID, int productID, int downLoadItemID)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			boolean result = false;
			SQLiteDatabase dbHelper = null;
			try
			{
				dbHelper = epocketUserDB.getSQLiteDatabase();
				// The count column is named after the expression itself, which is why
				// getColumnIndex looks up the literal "count(1)".
				Cursor countCursor = dbHelper.rawQuery("select count(1) from " + "local_download_status" + " where "
						+ DOWNLOADRECORD_PRODUCTID + " = ? and " + DOWNLOADRECORD_ITEMID + " = ? and " + DOWNLOADRECORD_USERID + " = ? ",
						new String[] { String.valueOf(productID), String.valueOf(downLoadItemID), String.valueOf(userID) });
				if (countCursor != null)
				{
					if (countCursor.getCount() > 0 && countCursor.moveToFirst())
					{
						int count = countCursor.getInt(countCursor.getColumnIndex("count(1)"));
						if (count > 0)
						{
							result = true;
						}
					}
					countCursor.close();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				DBTools.closeDatabaseQuietly(dbHelper);
			}
			return result;

		}
	}

	public List<DownLoadRecordBean> getRecordsByProdcutID(int productId, int userId)
	{
		synchronized (EpocketUserDB.lockObj)
		{
			List<DownLoadRecordBean> results = new ArrayList<DownLoadRecordBean>();
			SQLiteDatabase dbHelper = null;
			try
			{
				dbHelper = epocketUserDB.getSQLiteDatabase();

				StringBuilder querySql = new StringBuilder();
				// Newest first by downloadDate, so the order follows how the stored date strings
				// sort.
				querySql.append("select * from ").append("local_download_status").append(" where ").append(DOWNLOADRECORD_USERID)
						.append(" = ? and ").append(DOWNLOADRECORD_PRODUCTID).append(" = ? order by downloadDate desc");
				Cursor cursor = dbHelper.rawQuery(querySql.toString(), new String[] { String.valueOf(userId), String.valueOf(productId) });
				if (cursor != null)
				{
					if (cursor.getCount() > 0 && cursor.moveToFirst())
					{
						do
						{
							DownLoadRecordBean downLoadRecordBean = new DownLoadRecordBean();
							downLoadRecordBean.initData(cursor);
							results.add(downLoadRecordBean);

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
				DBTools.closeDatabaseQuietly(dbHelper);
			}
			return results;
		}
	}

	public String findMaxDate()
	{
		synchronized (EpocketUserDB.lockObj)
		{
			// Starts as the empty string, so a caught error returns "". On an empty table MAX
			// still yields one row, and that row's value is SQL NULL.
			String maxDate = "";
			SQLiteDatabase dbHelper = null;
			try
			{
				dbHelper = epocketUserDB.getSQLiteDatabase();
				Cursor maxCursor = dbHelper.rawQuery("select max(" + DOWNLOADRECORD_DATE + ") as " + DOWNLOADRECORD_DATE + " from "
						+ "local_download_status", null);
				if (maxCursor != null)
				{
					if (maxCursor.getCount() > 0 && maxCursor.moveToFirst())
					{
						maxDate = maxCursor.getString(maxCursor.getColumnIndex(DOWNLOADRECORD_DATE));
					}
					maxCursor.close();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				DBTools.closeDatabaseQuietly(dbHelper);
			}

			return maxDate;

		}
	}
    /**
     * Runs the four ALTER TABLE statements in one transaction, so they apply all together or not
     * at all. If any one fails, for example because the column already exists,
     * setTransactionSuccessful is skipped. endTransaction then rolls back the earlier ALTERs and
     * the method returns false.
     */
    public boolean addField(){
        synchronized (EpocketUserDB.lockObj)
        {
            SQLiteDatabase db = null;
            try
            {
                db = epocketUserDB.getSQLiteDatabase();
                db.beginTransaction();
                db.execSQL("ALTER TABLE `" + "local_download_status" + "` ADD COLUMN " + DOWNLOADRECORD_GUIDE_NAME + " TEXT");
                db.execSQL("ALTER TABLE `" + "local_download_status" + "` ADD COLUMN " + DOWNLOADRECORD_YEAR + " TEXT");
                db.execSQL("ALTER TABLE `" + "local_download_status" + "` ADD COLUMN " + DOWNLOADRECORD_ORGANIZATION + " TEXT");
                // DEFAULT 0 gives rows that already exist a categoryID of 0. The three text
                // columns stay NULL on those rows.
                db.execSQL("ALTER TABLE `" + "local_download_status" + "` ADD COLUMN " + DOWNLOADRECORD_CATEGORYID + " Integer DEFAULT 0");
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            } finally {
                // The finally block still runs after the catch block's return false, so the
                // transaction is always ended before the handle is released.
                if (db != null && db.inTransaction())
                {
                    db.endTransaction();
                }
                DBTools.closeDatabaseQuietly(db);
            }
            return true;
        }

    }
}
