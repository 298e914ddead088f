/*
 * Looks up stored SQL text by product id and function name using ORMLite's query builder on the
 * helper's function DAO. Also reads the current data-version row and provides a diagnostic method
 * that prints a row count and some dictionary item names. Each method opens the inherited
 * connection before querying and closes it afterwards.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.OrmSqlite.VO.SystemVersionVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行功能表
 * 
 */
public class FunctionDAO extends BaseDAO
{
	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static FunctionDAO functionDao = null;
	private Context mcontext;

	public FunctionDAO(Context context)
	{
		super(context);
		mcontext = context;
	}
 
	/**
	 * Creates the instance lazily on the first call; contexts passed on later calls are ignored.
	 */
	public static FunctionDAO getInstance(Context context)
	{
		if (functionDao == null)
		{
			functionDao = new FunctionDAO(context);
		} 
		return functionDao;
	}

	/**
	 * 通过产品ID和function名获取sqltext
	 * 
	 * @param productId
	 * @param FunctionName
	 * @return 第一条匹配记录的sqltext，没有时为null
	 */
	public String SelectItemByProductIDAndFunctionName(int productId, String FunctionName)
	{
		// Stays null when no row matches or the query throws, so callers must check for null
		// before using it.
		String sqltext = null;
		List<FunctionVO> functionlist = new ArrayList<FunctionVO>();

		try
		{
			open(false);

			Dao<FunctionVO, Integer> functionDAO = dbOpenHelper.getFunctionDao();
			QueryBuilder<FunctionVO, Integer> queryBuilder = functionDAO.queryBuilder();
			// Both conditions must hold. No ordering is set, so with several matches the first is
			// whichever the query returns first.
			queryBuilder.where().eq(FunctionVO.PRODUCTID, productId).and()
					.eq(FunctionVO.FUNCTIONNAME, FunctionName);

			PreparedQuery<FunctionVO> preparedQuery = queryBuilder.prepare();

			functionlist = functionDAO.query(preparedQuery);
			if (!functionlist.isEmpty())
			{
				sqltext = functionlist.get(0).getSqlText();
			}
		}
		catch (Exception e)
		{
			close();
			e.printStackTrace();
		}
		close();
		return sqltext;
	}
	/**
	 * 获取当前的数据版本
	 */
	public SystemVersionVO getCurrentDataSystemVersion()
	{
		// Returned even when the table is empty; in that case no setter runs and the caller gets a
		// fresh VO.
		SystemVersionVO systemVersionVO = new SystemVersionVO();
		String sql = "SELECT * FROM System_Version;";
		Cursor cursor = null;
		if (sql != null)
		{
			open(false);
			cursor = TableUtil.RawQuerySql(database, sql, null);
			// Only the first row is read, and columns 0 to 6 are mapped by position.
			if (cursor.moveToNext())
			{
				systemVersionVO.setId(getIntegerFromCursor(cursor, 0));
				systemVersionVO.setVersionName(getStringFromCursor(cursor, 1));
				systemVersionVO.setDescription(getStringFromCursor(cursor, 2));
				systemVersionVO.setScriptText(getStringFromCursor(cursor, 3));
				systemVersionVO.setPackPath(getStringFromCursor(cursor, 4));
				systemVersionVO.setPubDate(getStringFromCursor(cursor, 5));
				systemVersionVO.setStatus(getIntegerFromCursor(cursor, 6));
			}
		}
		cursor.close();
		close();
		return systemVersionVO;
	}
	
	/**
	 * Prints the Function_Sql row count, then ItemName for up to 15 medicaldictionary rows with
	 * ids 0 to 30, then the elapsed milliseconds. Exceptions are printed and not rethrown.
	 */
	public void select()
	{
		long start = System.currentTimeMillis();
		Cursor cursor = null;
		try
		{

			String countSql = "SELECT Count(*) from Function_Sql";

			open(false);

			int firstID = 0;
			int lastID = 30;
			cursor = database.rawQuery(countSql, null);
			if (cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				System.out.println("DictionaryDAO.select()" + count);
			}

		 
			// "limit 0,15" is SQLite's offset,count form: skip no rows and take at most 15.
			String itemSql = "select ItemName" + " from medicaldictionary where id >=" + firstID
					 + " and id<=" + lastID + " limit 0,15";
			// The count cursor is closed before the variable is reused for the item query.
			cursor.close();
			cursor = database.rawQuery(itemSql, null);
			while (cursor.moveToNext())
			{
				String name = cursor.getString(0);
				System.out.println("SearchHistoryDAO.select()" + name);
			}
			close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			cursor.close();
		}
		System.out.println("SearchHistoryDAO.select()" + (System.currentTimeMillis() - start));

	}

}
