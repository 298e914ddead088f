/*
 * OrmLite open helper for the app's SQLite databases, which are opened through a DatabaseContext
 * wrapper. A single static instance is cached per user: getInstantce compares the stored user id
 * with the last one seen, closes and rebuilds the helper when the id changes, and opens that
 * user's private database path. DAO getters create each DAO on first use and cache it on the
 * instance. onCreate runs the statements in the asset dordara.sql, and onUpgrade runs the
 * statements from an update SQL file when the version rises. ReNewDbHelper closes BaseDAO's
 * database and drops the cached helper so that the next getInstantce reopens it.
 */
package com.Dordara.OrmSqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.AlvaTor.Util.DBUtil.DatabaseContext;
import com.AlvaTor.Util.DBUtil.SqlFileExecutor;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.OrmSqlite.DAO.BaseDAO;
import com.Dordara.OrmSqlite.VO.DictionarySearchHistoryVO;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.OrmSqlite.VO.MedicalDictionaryVO;
import com.Dordara.OrmSqlite.VO.SearchHistoryVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.POJO.UserFavoriteVO;
import com.Dordara.PersonalPrivateInfoService;
import com.Dordara.logo.InitDataUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class EPocketsDatabaseHelper extends OrmLiteSqliteOpenHelper  {

	/**
	 * Computed once when the class loads; only the single-argument constructor uses it.
	 */
	private static String DATABASE_NAME = new InitDataUtil().InitNetDbFilePath();// 网络版
	/**
	 * The two constructors without an explicit version pass 1, so onUpgrade runs only for helpers
	 * built with a higher version through the three-argument constructor.
	 */
	private static final int DATABASE_VERSION = 1;// 版本号
	/**
	 * Starts at 0, so a first call for user 0 skips the close step but still creates a helper,
	 * because epdHelper is null.
	 */
	private static int currentUserId = 0;
	public static EPocketsDatabaseHelper epdHelper = null;
	// NOTE:搜索历史DAO
	private Dao<SearchHistoryVO, Integer> searchHistoryDAO = null;
	private Dao<FunctionVO, Integer> functionDAO = null;
	private Dao<ProductVO, Integer> productVODAO = null;
	private Dao<UserFavoriteVO, Integer> userFavoriteDao = null;
	private Dao<DictionarySearchHistoryVO, Integer> dictionaryHistoryDao = null;
	private Dao<MedicalDictionaryVO, Integer> medicalDictionaryDao = null;

	/**
	 * Each DAO getter builds its DAO on first use and returns the cached one afterwards; the cache
	 * lives only as long as this helper instance.
	 */
	public Dao<SearchHistoryVO, Integer> getSearchHistoryDao()
			throws SQLException {
		if (searchHistoryDAO == null) {
			searchHistoryDAO = getDao(SearchHistoryVO.class);
		}
		return searchHistoryDAO;
	}

	public Dao<FunctionVO, Integer> getFunctionDao() throws SQLException {
		if (functionDAO == null) {
			functionDAO = getDao(FunctionVO.class);
		}
		return functionDAO;
	}

	public Dao<ProductVO, Integer> getProductVODao() throws SQLException {
		if (productVODAO == null) {
			productVODAO = getDao(ProductVO.class);
		}
		return productVODAO;
	}

	public Dao<UserFavoriteVO, Integer> getUserFavoriteDao()
			throws SQLException {
		if (userFavoriteDao == null) {
			userFavoriteDao = getDao(UserFavoriteVO.class);
		}
		return userFavoriteDao;
	}

	public Dao<DictionarySearchHistoryVO, Integer> getDictionarySearchHistoryDao()
			throws SQLException {
		if (dictionaryHistoryDao == null) {
			dictionaryHistoryDao = getDao(DictionarySearchHistoryVO.class);
		}
		return dictionaryHistoryDao;
	}

	/**
	 * 获得医学词典DAO
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<MedicalDictionaryVO, Integer> getMedicalDictionaryDao()
			throws SQLException {
		if (medicalDictionaryDao == null) {
			medicalDictionaryDao = getDao(MedicalDictionaryVO.class);
		}
		return medicalDictionaryDao;
	}

	public EPocketsDatabaseHelper(Context context) {
		super(new DatabaseContext(context), DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * 如果当前的用户id不等于上一次使用该方法的id，则新建helper，否则复用该实例
	 * 
	 * @param context
	 * @return
	 */
	public static EPocketsDatabaseHelper getInstantce(Context context) {
		int userId = UserInfoShareprefrence.getInstance(context).getUserId();
		// Example: the cached helper belongs to user 5 and user 7 is now stored; the user-5 helper
		// is closed and a new one is opened on user 7's database path.
		if (currentUserId != userId) {
			if (epdHelper != null) {
				epdHelper.close();
			}
			epdHelper = null;
			currentUserId = userId;
		}
		if (epdHelper == null) {
			String databaseName = PersonalPrivateInfoService.getInstance()
					.getPrivateUserInfoDbCompletePath(context, userId);
			epdHelper = new EPocketsDatabaseHelper(context, databaseName);
		}
		return epdHelper;
	}

	public EPocketsDatabaseHelper(Context context, String databaseName) {
		super(new DatabaseContext(context), databaseName, null,
				DATABASE_VERSION);

	}

	// 可指定数据库版本号的构造函数
	public EPocketsDatabaseHelper(Context context, String databaseName,
			int databaseVersion) {
		super(new DatabaseContext(context), databaseName, null, databaseVersion);
	}

	/**
	 * 创建DB时回调，仅输出日志
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// The schema and its stored queries come from assets/dordara.sql.
		try {
			Log.d("LiteratureDatabaseHelper", "-----创建DB begin");
			// Each statement goes through TableUtil.ExecuteSql, which ignores errors, so a failing
			// statement is skipped while the rest still run.
			for (String sql : new SqlFileExecutor().loadSql(EPocketApplicationDelegate.getInstance().getAssets().open("dordara.sql"))) {
				TableUtil.ExecuteSql(db, sql);
			}
			Log.d("LiteratureDatabaseHelper", "-----创建DB end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// The update file is applied only when the version increases; a downgrade runs nothing.
		if (newVersion > oldVersion) {// 升级了
			String filePath = new InitDataUtil().getDbUpdateSqlFilePath();
			SqlFileExecutor sqlFileExcutor = new SqlFileExecutor();
			List<String> sqls = sqlFileExcutor.loadSql(filePath);
			for (String sql : sqls) {
				TableUtil.ExecuteSql(db, sql);
			}

			Log.d("LiteratureDatabaseHelper", "-----更新DB end");
		}

	}

	/**
	 * currentUserId is left unchanged, so the next getInstantce call builds a fresh helper for the
	 * same user.
	 */
	public static void ReNewDbHelper() {
		BaseDAO.closeDB();
		if (epdHelper != null) {
			epdHelper.close();
		}
		epdHelper = null;
	}

}
