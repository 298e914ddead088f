/*
 * Static SQL helpers over SQLiteDatabase that execute statements, run raw queries, drop tables
 * whose names contain "delete", and detect a table whose name matches the pattern "_delete_Drug".
 * The class extends OrmLiteConfigUtil so that main can write an OrmLite config file from the class
 * list.
 */
package com.Dordara.OrmSqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class TableUtil extends OrmLiteConfigUtil {

	/**
	 * 写入config文件的实体类列表
	 */
	private static final Class<?>[] classes = new Class[] {
	};

	public static void main(String[] args) throws Exception {
		System.out.println("### begin...");
		// The class list is empty, so the generated file names no entity classes.
		writeConfigFile("initdata_config.txt", classes);
		System.out.println("### end...");
	}

	/**
	 * 执行SQL语句，异常被忽略
	 * 
	 * @param db
	 * @param sqlStr
	 */
	public static void ExecuteSql(SQLiteDatabase db, String sqlStr) {
		try {
			// Null or empty statements are skipped, and any error from execSQL is discarded.
			if (sqlStr != null && !"".equals(sqlStr)) {
				db.execSQL(sqlStr);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param db
	 * @param sqlStr
	 *            example: REPLACE INTO USERS_TEST (USER_NAME, PASSWORD) VALUES
	 *            (?,?)
	 * @param params
	 *            example:name, password
	 */
	public static void ExecuteSql(SQLiteDatabase db, String sqlStr,
			String[] params) {
		// Unlike the two-argument version, this one lets exceptions from execSQL reach the caller.
		if (sqlStr != null && !"".equals(sqlStr)) {
			db.execSQL(sqlStr, params);
		}
	}

	/**
	 * 执行Query SQL 语句
	 * 
	 * @param db
	 * @param sqlStr
	 * @param selectionArgs
	 * @return
	 */
	public static android.database.Cursor RawQuerySql(SQLiteDatabase db,
			String sqlStr, String[] selectionArgs) {
		Cursor cursor = null;
		if (sqlStr != null && !"".equals(sqlStr)) {
			// A null or empty query yields a null cursor, so callers that call moveToNext directly
			// must pass non-empty SQL.
			cursor = db.rawQuery(sqlStr, selectionArgs);
		}
		return cursor;
	}

	/**
	 * 删除数据库中旧表
	 * 
	 * @param database
	 *            用以判断旧表名称中是否含有Delete
	 * @return
	 */
	public static boolean DeleteOldTable(SQLiteDatabase database) {
		if (database.isOpen()) {
			List<String> list = new ArrayList<String>();
			Cursor cursor = RawQuerySql(database,
					"select name from sqlite_master where type='table' and name like '%delete%';",
					null);
			while (cursor.moveToNext()) {// 当访问完结果集中所有的行时，Cursor失效
				list.add(cursor.getString(0));// 取出表名
			}
			cursor.close();
			// Table names are collected and the cursor is closed before any table is dropped.
			for (String delTabName : list) {
				database.execSQL("Drop TABLE " + delTabName);
			}
			return true;
		}
		return true;
	}

	/**
	 * 查询药品词典旧表
	 * 
	 * @param database
	 * @return
	 */
	public static boolean QueryDrugOldTable(SQLiteDatabase database) {
		Cursor cursor = null;
		if (database.isOpen()) {
			// In LIKE, each underscore matches any single character, so names such as
			// "xdeletexDrug" match as well as "_delete_Drug".
			cursor = RawQuerySql(database,
					"select name from sqlite_master where type='table' and name like '_delete_Drug';",
					null);
			// Any matching row closes the cursor and returns true at once; no match, or a closed
			// database, returns false.
			while (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

}
