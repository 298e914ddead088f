/*
 * Stores and reads search history rows in the search_history table of EpocketUserDB, keyed by
 * user, product and search key. Every public method takes EpocketUserDB.lockObj, opens the
 * database, and closes it in finally through DBTools.closeDatabaseQuietly, so calls run one at a
 * time and no database stays open between calls. The key-based helpers build a SearchHistoryBean
 * stamped with DBTools.getFormatTime and pass it to insert or update. The readers fill one bean
 * per cursor row through initData. Errors are caught and printed; write methods then return -1,
 * and readers return what they had gathered.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDBController {
	/**
	 * Column names of search_history. The SQL strings below also spell searchKey, userId and
	 * productId out literally, so changing a constant does not change those uses.
	 */
	public static final String SearchHistory_ID = "id";
	public static final String SearchHistory_USERID = "userId";
	public static final String SearchHistory_SearchKey = "searchKey";
	public static final String SearchHistory_PRODUCTID = "productId";
     	public static final String SearchHistory_CREATETIME = "createTime";
	public static final String SearchHistory_ISDELETE = "isDelete";
	public static final String SearchHistory_ISUPLOAD = "isUpload";
	
	private EpocketUserDB epocketUserDB;
	private static SearchHistoryDBController instance;

	/**
	 * Builds the single instance on the first call, with the application delegate as context, and
	 * reuses it afterwards; the constructor is private.
	 */
	public static SearchHistoryDBController getInstance() {
		if (instance == null) {
			instance = new SearchHistoryDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	private SearchHistoryDBController(Context context) {
		epocketUserDB = EpocketUserDB.getInstance(context);
	}

	public long insert(SearchHistoryBean searchHistoryBean) {
		// Java monitors are reentrant, so the helper methods below that already hold lockObj can
		// call insert without blocking themselves.
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			long result = -1;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				String tableName="search_history";
				ContentValues values = new ContentValues();
				values.put(SearchHistory_USERID, searchHistoryBean.getUserId());
				values.put(SearchHistory_PRODUCTID, searchHistoryBean.getProductId());
				values.put(SearchHistory_SearchKey, searchHistoryBean.getSearchKey());
				values.put(SearchHistory_CREATETIME, searchHistoryBean.getCreateTime());
				values.put(SearchHistory_ISDELETE, searchHistoryBean.getIsDelete());
				values.put(SearchHistory_ISUPLOAD, searchHistoryBean.getIsUpload());
				// SQLiteDatabase.insert returns the new row id or -1, so -1 means failure whether
				// SQLite reported it or the catch below set it.
				result = db.insert(tableName, null, values);
			} catch (Throwable e) {
				result = -1;
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}
	
	/**
	 * 插入一条新的、未上传的搜索记录
	 */
	public long insertBySearchKeyProdcutID(String searchKey, int userId, int productId) {
		// Unlike insertBySearchKeyProductID, this accepts an empty or null key. It also leaves
		// isUpload and isDelete at whatever a new bean holds.
		SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
		searchHistoryBean.setSearchKey(searchKey);
		searchHistoryBean.setUserId(userId);
		searchHistoryBean.setProductId(productId);
		searchHistoryBean.setCreateTime(DBTools.getFormatTime());
		return insert(searchHistoryBean);
	}

	/**
	 * 编辑已存在的搜索历史记录
	 * @param searchHistoryBean
	 * @return
	 */
	public long update(SearchHistoryBean searchHistoryBean) {
		// Only createTime is written, and rows are matched by searchKey, userId and productId.
		// Returns the rows changed, or -1 on error.
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			long result = -1;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				String tableName = "search_history";
				ContentValues values = new ContentValues();
				String searchkey = searchHistoryBean.getSearchKey();// 获取搜索关键字
				values.put(SearchHistory_CREATETIME, searchHistoryBean.getCreateTime());
				String where = "searchKey=? and " + SearchHistory_USERID + " = ? and " + SearchHistory_PRODUCTID + " = ?";
				String[] whereValue = { searchkey, String.valueOf(searchHistoryBean.getUserId()),
						String.valueOf(searchHistoryBean.getProductId()) };
				// When no row matches, update returns 0 rather than -1, so a caller can tell an
				// absent key from an error. updateBySearchKeyProductID passes that 0 on.
				result = db.update(tableName, values, where, whereValue);
			} catch (Throwable e) {
				result = -1;
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	/**
	 * 插入一条搜索历史记录
	 * @param searchKey 搜索关键字
	 * @param userId 用户ID
	 * @param productId 产品ID
	 * @return
	 */
	public long insertBySearchKeyProductID(String searchKey, int userId, int productId) {
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			// An empty or null key is never stored: the method returns -1 without opening the
			// database.
			if (!TextUtils.isEmpty(searchKey)) {
				SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
				// New rows start in the waiting upload state, which getUploadSearchHistorys
				// selects, and in the hidden delete state.
				searchHistoryBean.setIsUpload(SearchHistoryBean.Upload_State_Waitting);
				searchHistoryBean.setIsDelete(SearchHistoryBean.Delete_State_Hidden);
				searchHistoryBean.setSearchKey(searchKey);
				searchHistoryBean.setCreateTime(DBTools.getFormatTime());
				searchHistoryBean.setProductId(productId);
				searchHistoryBean.setUserId(userId);				
				result = insert(searchHistoryBean);
			}
			return result;
		}
	}

	/**
	 * 存在就更新搜索时间
	 * @param searchKey 搜索关键字
	 * @param userId 用户ID
	 * @param productId 产品ID
	 * @return
	 */
	public long updateBySearchKeyProductID(String searchKey, int userId, int productId) {
		// Same empty-key rule as insertBySearchKeyProductID. userId and productId are set on the
		// bean, and update matches rows by them.
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			if (!TextUtils.isEmpty(searchKey)) {
				SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
				searchHistoryBean.setSearchKey(searchKey);
				searchHistoryBean.setCreateTime(DBTools.getFormatTime());
				searchHistoryBean.setProductId(productId);
				searchHistoryBean.setUserId(userId);
				result = update(searchHistoryBean);
			}
			return result;
		}
	}

	/**
	 * 根据产品ID和用户ID获取该用户在该apk中的最近的30条搜索记录
	 * @param productId 产品ID
	 * @param userId 用户的ID
	 * @return
	 */
	public List<SearchHistoryBean> getSearchHistorysByProductID(int productId, int userId) {
		synchronized (EpocketUserDB.lockObj) {
			List<SearchHistoryBean> searchHistoryBeans = new ArrayList<SearchHistoryBean>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();

				// Returns newest first by createTime, capped at 30 rows for this product and user.
				// The order follows SQLite's comparison of the stored getFormatTime values.
				String sql = "SELECT * FROM search_history WHERE " + SearchHistory_PRODUCTID + " = ? and "
						+ SearchHistory_USERID + " = ? ORDER BY " + SearchHistory_CREATETIME + " desc limit 30";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(productId), String.valueOf(userId) });

				if (cursor != null) {
					// The do-while reads a row before it tests, so it only starts once moveToFirst
					// has placed the cursor on a real row.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
							searchHistoryBean.initData(cursor);
							searchHistoryBeans.add(searchHistoryBean);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				// Beans added before a failure stay in the list, so an error can yield a partial
				// list rather than an empty one.
				e.printStackTrace();
			} finally {
				// Closes the cursor when an exception skipped the close inside try.
				if (cursor != null) {
					cursor.close();
				}
				DBTools.closeDatabaseQuietly(db);
			}
			return searchHistoryBeans;
		}
	}

	/**
	 * 分配数据给当前用户，当前为游客时会进行分配
	 */
	public long bindData2CurUser(int userId) {
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				String tableName = "search_history";

				ContentValues values = new ContentValues();
				// Moves every row owned by userId 0 to the given user and returns how many moved.
				// For example, three rows with userId 0 and bindData2CurUser(42) gives 3, and a
				// second call gives 0.
				values.put(SearchHistory_USERID, userId);
				String where = SearchHistory_USERID + " = ? ";
				String[] whereValue = { String.valueOf(0) };
				result = db.update(tableName, values, where, whereValue);
			} catch (Throwable e) {
				result = -1;
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	public boolean isExistBySearchKey(String searchKey, int productId, int userId) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			boolean flag = false;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// The raw key is bound, so the match is against the text that insert stores.
				String sql = "select count(1) from search_history where userId = ? and productId = ? and searchKey = ? ";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(productId), searchKey });
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					// SQLite names an unaliased result column after its expression, hence the
					// lookup by "count(1)". The query always yields one row, holding 0 when
					// nothing matches.
					int nums = cursor.getInt(cursor.getColumnIndex("count(1)"));
					if (nums > 0) {
						flag = true;
					}
				}
			} catch (Throwable e) {
				// Any error leaves flag false, so a failure reads as not found.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				DBTools.closeDatabaseQuietly(db);
			}
			return flag;
		}
	}

	public long clearHistorysByProductID(int userId, int productId) {
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				String tableName = "search_history";

				String where = SearchHistory_USERID + " = ? and " + SearchHistory_PRODUCTID + " = ? ";
				String[] whereValue = { String.valueOf(userId), String.valueOf(productId) };
				// delete returns the number of rows removed, which is 0 when the user has no
				// history for that product.
				result = db.delete(tableName, where, whereValue);
			} catch (Throwable e) {
				result = -1;
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	/**
	 * 查找属于userId用户中的isUpload状态是SearchHistoryBean.Upload_State_Waitting的数据
	 * 
	 * @param userId
	 * @return
	 */
	public List<SearchHistoryBean> getUploadSearchHistorys(int userId) {
		synchronized (EpocketUserDB.lockObj) {
			List<SearchHistoryBean> searchHistoryBeans = new ArrayList<SearchHistoryBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				String tableName = "search_history";

				String where = SearchHistory_USERID + " = ? and " + SearchHistory_ISUPLOAD + " = ? ";
				String[] whereValue = { String.valueOf(userId), String.valueOf(SearchHistoryBean.Upload_State_Waitting) };
				// No ordering is requested, so rows arrive in whatever order SQLite returns them.
				Cursor cursor = db.query(tableName, null, where, whereValue, null, null, null);

				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
							searchHistoryBean.initData(cursor);
							searchHistoryBeans.add(searchHistoryBean);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return searchHistoryBeans;
		}
	}
}
