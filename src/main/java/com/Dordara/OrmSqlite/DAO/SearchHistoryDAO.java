/*
 * Stores search keywords in the search history table and reads them back for prefix completion and
 * exact-match checks. Inserts and the exact-match check go through the ORMLite Dao from
 * dbOpenHelper, while prefix matching queries SearchHistoryTable directly through the
 * SQLiteDatabase.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.VO.SearchHistoryVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 精准搜索自动补全的匹配数据进行查询
 * 
 */
public class SearchHistoryDAO extends BaseDAO {

	private Context mcontext;

	public SearchHistoryDAO(Context context) {
		super(context);
		this.mcontext = context;
	}

	/**
	 * Returns false only when getting the Dao or the insert throws SQLException; the database is
	 * closed on both outcomes.
	 */
	public Boolean insert(String searchKey) {

		boolean flag = true;
		SearchHistoryVO sv = new SearchHistoryVO();
		sv.setSearchKey(searchKey);

		open(true);

		try {
			Dao<SearchHistoryVO, Integer> searchHistoryDao = dbOpenHelper.getSearchHistoryDao();
			searchHistoryDao.create(sv);
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}

		this.close();

		return flag;
	}

	public Cursor SelectByChar(CharSequence constraint) {

		String[] columns = new String[] { " _id", "searchKey" };
		Cursor cursor = null;

		if (constraint != null) {
			open(false);

			// 前缀匹配搜索关键字
			String selection = "searchKey  like ?";

			// Prefix match: a constraint of ab becomes the pattern ab%, matching every stored key
			// that starts with ab. The caller owns the returned Cursor and must close it; a null
			// constraint returns null.
			cursor = database.query("SearchHistoryTable", columns, selection, new String[] { constraint.toString() + "%" }, null, null, null);
			this.close();
		}
		return cursor;
	}

	/**
	 * @函数功能:判断搜索历史中是否已包含该关键字
	 * @param keyword
	 * @return
	 */
	public Boolean isContain(String keyword) {
		boolean flag = false;
		SearchHistoryVO sv = new SearchHistoryVO();
		sv.setSearchKey(keyword);

		try {
			open(false);
			Dao<SearchHistoryVO, Integer> searchHistoryDao = dbOpenHelper.getSearchHistoryDao();
			QueryBuilder<SearchHistoryVO, Integer> qb = searchHistoryDao.queryBuilder();
			qb.where().eq("searchKey", keyword);
			PreparedQuery<SearchHistoryVO> preparedQuery = qb.prepare();
			List<SearchHistoryVO> flist = searchHistoryDao.query(preparedQuery);
			if (!flist.isEmpty()) {
				// Returning from inside try still runs the finally block, so the database is
				// closed on the match, no-match and error paths alike.
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		} finally {
			this.close();
		}
		return flag;

	}

}
