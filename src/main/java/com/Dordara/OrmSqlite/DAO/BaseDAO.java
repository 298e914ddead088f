/*
 * Gives DAO subclasses shared database access. open takes the writable or readable database from
 * the helper singleton and stores it in a static field, so all DAO instances use one connection
 * until closeDB closes it and clears it. The cursor helpers read columns by position and fall back
 * to a default value when a column is missing. The two getColumArray overloads build
 * bound-parameter arrays for raw SQL by counting its "?" placeholders.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseDAO {
	private Context context;
	
	/**
	 * Static, so an open by any DAO replaces the connection every other DAO sees; closeDB is the
	 * only method here that closes it.
	 */
	protected static SQLiteDatabase database;
	
	protected EPocketsDatabaseHelper dbOpenHelper;

	public BaseDAO(Context _context){
		this.context = _context;
	}
	
	
	
	/**
	 * Must run before a subclass touches database or dbOpenHelper; it returns this so a query can
	 * be chained onto the call.
	 */
	public BaseDAO open(boolean isWrite) throws SQLException {
		dbOpenHelper = EPocketsDatabaseHelper.getInstantce(context);
		if (isWrite){
			database = dbOpenHelper.getWritableDatabase();
		}else{
			database = dbOpenHelper.getReadableDatabase();
		}
		return this;
	}
	

	public void close() {
	}
	
	/**
	 * Does nothing when no connection is held or it is already closed; afterwards database stays
	 * null until the next open.
	 */
	public static void closeDB(){
		if(database!=null&&database.isOpen()){
			database.close();
			database = null;
		}
	}
	
	/**
	 * Returns null when index is at or past the column count, or when the read throws, so a query
	 * with fewer columns yields nulls instead of failing.
	 */
	protected String getStringFromCursor(Cursor cursor, int index){
		int count = cursor.getColumnCount();
		String result = null;
		if(count > index){
			try {
				result = cursor.getString(index);
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Same guard as getStringFromCursor, but a missing or unreadable column gives 0.
	 */
	protected int getIntegerFromCursor(Cursor cursor, int index){
		int count = cursor.getColumnCount();
		int result = 0;
		if(count > index){
			try {
				result = cursor.getInt(index);
			} catch (Exception e) {

			}
		}
		return result;
	}
	
	/**
	 * 为 SQL 中的每个 "?" 生成参数；含 limit/offset 时最后一个参数为偏移量
	 * @param Sql 带 "?" 占位符的 SQL
	 * @param id 填入占位符的值
	 * @param pageIndex 页码
	 * @return 参数数组，Sql 为 null 时返回 null
	 */
	protected String[] getColumArray(String Sql, int id,int pageIndex)
	{
		// 存放几个问号
		int num = 0;
		String[] columValue = null;
		if (Sql != null) {
			num = countStr(Sql, "?", 0);
			// 将id放入数组
			List<String> list = new ArrayList<String>();
			// 添加查询起始处
			if(Sql.contains("limit")&&Sql.contains("offset")){
				for (int i = 0; i < num - 1; i++) {
					list.add(String.valueOf(id));
				}
				// Page size is the text between the words "limit" and "offset": for "... where a=?
				// limit 20 offset ?" with pageIndex 2, num is 2, so one id is added and then the
				// offset "40". A non-numeric size makes Integer.valueOf throw
				// NumberFormatException, and the match is case-sensitive, so "LIMIT" takes the
				// else branch.
				String str = Sql.substring(Sql.indexOf("limit")+5, Sql.indexOf("offset")).trim();
				int size =Integer.valueOf(str);
				list.add(String.valueOf(pageIndex* size)); 
			} else {
				// 添加id
				for (int i = 0; i < num; i++) {
					list.add(String.valueOf(id));
				}
			}
			columValue = new String[num];
			// 将集合转化成数组
			columValue = list.toArray(columValue);
		}
		// 返回这个数组
		return columValue;
	}
	
	/**
	 * Same placeholder logic as the id overload, but every slot except the offset gets searchKey
	 * wrapped for a LIKE match, so "asp" becomes "%asp%".
	 */
	protected String[] getColumArray(String Sql, String searchKey,int pageIndex)
	{
		// 存放几个问号
		int num = 0;
		String[] columValue = null;
		if (Sql != null) {
			
			num = countStr(Sql, "?", 0);
			// 将搜索关键字放入数组
			List<String> list = new ArrayList<String>();
			// 添加查询起始处
			if(Sql.contains("limit")&&Sql.contains("offset")){
				for (int i = 0; i < num - 1; i++) {
					list.add("%"+searchKey+"%");
				}
				String str = Sql.substring(Sql.indexOf("limit")+5, Sql.indexOf("offset")).trim();
				
				int size =Integer.valueOf(str);
				list.add(String.valueOf(pageIndex* size)); 
			}
			else{
				// 添加搜索关键字
				for (int i = 0; i < num; i++) {
					list.add("%"+searchKey+"%");
				}
			}
			
			columValue = new String[num];
			// 将集合转化成数组
			columValue = list.toArray(columValue);
		}
		// 返回这个数组
		return columValue;
	}
	
	/**
	 * 计算"?"的数量
	 * 
	 * @param source
	 *            总字符串
	 * @param target
	 *            需要查找的字符串
	 * @param num
	 *            需要查找的字符串原始数量0
	 * @return 出现次数
	 */
	protected int countStr(String source, String target, int num) {
		// 当第一个字符串中str2的位置为-1，返回num
		if (source.indexOf(target) == -1) {
			// Each recursive step drops the text up to and including the first match and adds one,
			// so "a=? and b=?" with num 0 gives 2.
			return num;
		} else if (source.indexOf(target) != -1) {
			// 查找后面一个的str2
			return countStr(source.substring(source.indexOf(target) + target.length()),
					target, num + 1);
		}
		return 0;
	}

}
