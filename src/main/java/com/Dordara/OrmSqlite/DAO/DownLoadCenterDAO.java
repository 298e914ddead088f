/*
 * Manages download-center data in the app's SQLite database through the connection inherited from
 * BaseDAO. It runs downloaded SQL script files in batched transactions, renames or drops leftover
 * tables, toggles auto-vacuum and vacuums, and reads and updates download items and catalogs. Most
 * methods follow the same sequence: open, query or execute, close the cursor, then close the
 * connection. The item queries take their SQL text from FunctionDAO's "DownloadEdit" row for
 * product 0 and bind a directory id to each placeholder; countStr counts those placeholders into
 * the shared counter field.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.AlvaTor.UnicodeUtil.UnicodeReader;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.OrmSqlite.TableUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行下载中心
 * 
 */
public class DownLoadCenterDAO extends BaseDAO
{

	/**
	 * Lazily created shared instance returned by getInstance; once it exists, the context passed
	 * on later calls is ignored.
	 */
	public static DownLoadCenterDAO instance = null;
	/**
	 * Placeholder count filled in by countStr; each caller resets it to 0 first because countStr
	 * adds to it rather than starting fresh.
	 */
	int counter = 0;
	public DownLoadCenterDAO(Context context)
	{
		super(context);
	}

	public static synchronized DownLoadCenterDAO getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DownLoadCenterDAO(context);
		}

		return instance;
	}

	/**
	 * Reads the script file line by line, treating each line as one statement, and hands them to
	 * the private overload in batches of subSqlCount lines. For example, 250 lines with
	 * subSqlCount 100 run as batches of 100, 100 and 50. A subSqlCount of 0 or below never equals
	 * the index, so the whole file runs as one batch. Returns false if any exception occurs,
	 * including one thrown while running a batch, and true otherwise.
	 */
	public boolean ExecuteScript(Context context, File scriptFile, int subSqlCount)
	{
		List<String> subSqlArray = new ArrayList<String>();// 分段执行ScriptSection列表
		int subIndex = 0;// ScriptSection列表的下标
		FileInputStream is = null;
		BufferedReader reader = null;
		try
		{
			open(true);
			is = new FileInputStream(scriptFile);
			reader = new BufferedReader(new UnicodeReader(is, Charset.defaultCharset().name()));
			String lineTxt = reader.readLine();
			while (lineTxt != null)
			{
				subSqlArray.add(lineTxt);
				lineTxt = reader.readLine();
				subIndex++;
				// Because readLine has already looked ahead, this check sees end of file, so the
				// last partial batch runs in the same pass.
				if (subIndex == subSqlCount || lineTxt == null)
				{
					ExecuteScript(subSqlArray);
					subIndex = 0;
					// The list is reused, so clearing it here keeps the next batch from re-running
					// earlier statements.
					subSqlArray.clear();
				}
			}
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					is.close();
					reader.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Runs one batch in two steps. First it renames "_delete_Drug" in the statements when such a
	 * table already exists. Then it executes every statement inside one transaction and calls
	 * close. It always returns true; failures reach the caller as exceptions.
	 */
	private boolean ExecuteScript(List<String> strings)
	{
		String path = database.getPath();
		// 当前连接指向主库时重新打开数据库
		if (path.endsWith("dordara.db"))
		{
			database = null;
			open(true);
		}

		if (database.isOpen())
		{
			// One suffix in the range 0–999 is drawn per batch, so every statement in the batch
			// gets the same new name, e.g. "_delete_Drug" becomes "_delete_Drug_417" everywhere.
			int rand=(int)(Math.random()*1000);
			for (int i = 0; i < strings.size(); i++)
			{
				String string = strings.get(i);
				// 旧表已存在时为表名加随机后缀
				if (string.contains("_delete_Drug"))
				{
					// The existence check runs once for each statement that mentions the name.
					// Removing and re-inserting at index i keeps the statement order unchanged.
					if(QueryDrugOldTable()){
						string = string.replace("_delete_Drug","_delete_Drug_"+rand);
						strings.remove(i);
						strings.add(i, string);
					}
				}
			}
			
			// 统计执行sql语句的时间
			long starttime = System.currentTimeMillis();
			// The batch's statements commit together. The elapsed time printed below is divided by
			// 1000, so it shows whole seconds, truncated.
			database.beginTransaction();
			for (String string : strings)
			{
				TableUtil.ExecuteSql(database, string);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			System.out.println("一次事务处理:" + (System.currentTimeMillis() - starttime) / 1000);
		}
		close();
		return true;
	}

	/**
	 * Returns true as soon as sqlite_master has one row matching the pattern. In LIKE, each "_"
	 * matches any single character, and SQLite matching is case-insensitive for ASCII by default.
	 * So any 12-character name of that shape matches, while "_delete_Drug_417" does not because it
	 * is longer.
	 */
	public boolean QueryDrugOldTable()
	{
		open(true);
		Cursor cursor = null;
		if (database.isOpen())
		{
			String sql = "select name from sqlite_master where type='table' and name like '_delete_Drug';";
			cursor = TableUtil.RawQuerySql(database, sql, null);
			while (cursor.moveToNext())
			{
				cursor.close();
				close();
				return true;
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return false;
	}

	/**
	 * Drops every table whose name contains "delete" anywhere, ignoring ASCII case, e.g. renamed
	 * leftovers such as "_delete_Drug_417". Names are collected and the cursor closed before any
	 * DROP runs. Always returns true.
	 */
	public boolean DeleteOldTable()
	{
		open(true);
		if (database.isOpen())
		{
			long start = System.currentTimeMillis();
			List<String> tables = new ArrayList<String>();
			String sql = "select name from sqlite_master where type='table' and name like '%delete%';";
			Cursor cursor = TableUtil.RawQuerySql(database, sql, null);
			while (cursor.moveToNext())
			{
				String table = cursor.getString(0);
				tables.add(table);
			}
			cursor.close();

			for (String tablename : tables)
			{
				sql = "Drop TABLE " + tablename;
				database.execSQL(sql);
			}
			
			System.out.println("DownLoadCenterDAO.DeleteOldTable()::::"+(System.currentTimeMillis() - start));
		}
		close();
		return true;
	}
	/**
	 * Sets SQLite auto_vacuum to 0 (none). For a database that already has tables, SQLite applies
	 * a change to this setting only after a VACUUM.
	 */
	public boolean ExecuteCloseVacuumScript()
	{
		open(true);
		if (database.isOpen())
		{
			String sql = "PRAGMA auto_vacuum =0;";
			database.execSQL(sql);
			System.out.println("DownLoadCenterDAO.ExecuteCloseVacuumScript()---执行");
		}
		close();
		return true;
	}
	
	/**
	 * Skips the VACUUM when the connection is inside a transaction, because SQLite will not vacuum
	 * within one. It still returns true in that case, so callers cannot tell whether the VACUUM
	 * ran.
	 */
	public boolean ExecuteVacuumScript()
	{
		open(true);
		if (database.isOpen()&&!database.inTransaction())
		{
			System.out.println("DownLoadCenterDAO.ExecuteVacuumScript()---执行");
			String sql = "vacuum drug;";
			database.execSQL(sql);
		}
		close();
		return true;
	}

	
	
	/**
	 * Sets auto_vacuum to 1 (full). As with the 0 setting, SQLite applies it to an existing
	 * database only after a VACUUM.
	 */
	public boolean ExecuteOpenVacuumScript()
	{
		open(true);
		if (database.isOpen())
		{
			String sql = "PRAGMA auto_vacuum =1;";
			database.execSQL(sql);
			System.out.println("DownLoadCenterDAO.ExecuteOpenVacuumScript()---执行");
		}
		return true;
	}
 

	/**
	 * 判断指定条目是否在目录的下载列表中
	 */
	public boolean hasDownLoad(Context context, int id, int dirId)
	{
		boolean ishas = false;

		Cursor cursor = null;
	
		// Takes the SQL text from the "DownloadEdit" row for product 0; a null result skips the
		// query and the method returns false.
		String sql = FunctionDAO.getInstance(context).SelectItemByProductIDAndFunctionName(0,
				"DownloadEdit");

		if (sql != null)
		{
			counter = 0;
			// Every "?" gets the same dirId, e.g. three placeholders bind {"7","7","7"} for dirId
			// 7.
			counter = countStr(sql, "?");
			List<String> Dirs = new ArrayList<String>();

			for (int i = 0; i < counter; i++)
			{
				Dirs.add(String.valueOf(dirId));
			}
			String[] argTemplate = new String[counter];
			String[] arg = Dirs.toArray(argTemplate);
			open(false);
			cursor = TableUtil.RawQuerySql(database, sql, arg);
			while (cursor.moveToNext())
			{
				// Column 1 of the stored query is compared with id; the first match closes the
				// cursor and connection and returns true early.
				int recordId = cursor.getInt(1);

				if (id == recordId)
				{
					cursor.close();
					close();
					ishas = true;
					return ishas;
				}
			}
			
		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return ishas;
	}

	/**
	 * Runs the same "DownloadEdit" query as hasDownLoad and maps each row to a DownLoadDetailVO.
	 * productId is not used in the query. Both productId and dirId are copied into each VO from
	 * the arguments, not read from the row. Returns an empty list when no SQL text is found or no
	 * rows match.
	 */
	public List<DownLoadDetailVO> getDownLoadDataList(Context context, int dirId, int productId)
	{
		List<DownLoadDetailVO> list = new ArrayList<DownLoadDetailVO>();
		Cursor cursor = null;
		String sql = FunctionDAO.getInstance(context).SelectItemByProductIDAndFunctionName(0,
				"DownloadEdit");

		if (sql != null)
		{
			counter = 0;
			counter = countStr(sql, "?");
			List<String> Dirs = new ArrayList<String>();

			for (int i = 0; i < counter; i++)
			{
				Dirs.add(String.valueOf(dirId));
			}
			String[] argTemplate = new String[counter];
			String[] arg = Dirs.toArray(argTemplate);
			open(false);
			cursor = TableUtil.RawQuerySql(database, sql, arg);
			while (cursor.moveToNext())
			{
				DownLoadDetailVO downLoadDetailVO = new DownLoadDetailVO();
				// Column positions depend on the stored SQL text; columns 2, 6, 8, 11, 12 and 15
				// are not read.
				downLoadDetailVO.setDownloadstatus(getIntegerFromCursor(cursor, 0));
				downLoadDetailVO.setId(getIntegerFromCursor(cursor, 1));
				downLoadDetailVO.setDirid(dirId);
				downLoadDetailVO.setItemname(getStringFromCursor(cursor, 3));
				downLoadDetailVO.setTitle(getStringFromCursor(cursor, 4));
				downLoadDetailVO.setDescription(getStringFromCursor(cursor, 5));
				downLoadDetailVO.setPicurl(getStringFromCursor(cursor, 7));
				downLoadDetailVO.setPubdates(getStringFromCursor(cursor, 9));
				downLoadDetailVO.setPubversion(getStringFromCursor(cursor, 10));
				downLoadDetailVO.setExcutescript(getStringFromCursor(cursor, 13));
				downLoadDetailVO.setDeletescript(getStringFromCursor(cursor, 14));
				downLoadDetailVO.setSize(getStringFromCursor(cursor, 16));
				downLoadDetailVO.setProductid(productId);
				list.add(downLoadDetailVO);
			}
		}
		
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return list;
	}

	/**
	 * Sets PubDataIntVer on the Product_Download_Item row with the given id; both values are bound
	 * as strings.
	 */
	public void UpdatePubDataIntVerById(Context context, String PubDataIntVer, String id)
	{
		String sql = "update Product_Download_Item set PubDataIntVer=? where id=?;";
		open(true);
		TableUtil.ExecuteSql(database, sql, new String[] { PubDataIntVer, id });
		close();
	}
	/**
	 * Builds "id;PubDataIntVer" pairs for every Product_Download_Item row, joined by commas. For
	 * example, rows (3,7) and (5,2) give "3;7,5;2", and an empty table gives "".
	 */
	public String getUpdateDataManyproductItemids(Context context)
	{
		StringBuffer sb=new StringBuffer();
		String sql = "SELECT id,PubDataIntVer FROM Product_Download_Item;";
		
		open(false);
		Cursor cursor = TableUtil.RawQuerySql(database, sql, null);
		while(cursor.moveToNext())
		{
			int id = getIntegerFromCursor(cursor, 0);
			int PubDataIntVer = getIntegerFromCursor(cursor, 1);
			
			sb.append(id+";"+PubDataIntVer);
			sb.append(",");
		}
		String ManyproductItemids = sb.toString();
		// Removes the comma appended after the last pair.
		if (ManyproductItemids.endsWith(","))
		{
			ManyproductItemids = ManyproductItemids.substring(0, ManyproductItemids.length() - 1);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return ManyproductItemids;
	}
	/**
	 * Returns "id;PubDataIntVer" for the item with this product and item id, or null when no row
	 * matches. If several rows match, the last one read wins.
	 */
	public String getUpdateDataManyproductItemid(Context context, int productId,int itemId)
	{
		String idAndPubDataIntVer=null;
		String sql = "SELECT id,PubDataIntVer FROM Product_Download_Item where productId=? and id=?;";
		
		open(false);
		Cursor cursor = TableUtil.RawQuerySql(database, sql, new String[] { String.valueOf(productId),String.valueOf(itemId)});
		while(cursor.moveToNext())
		{
			int id = getIntegerFromCursor(cursor, 0);
			int PubDataIntVer = getIntegerFromCursor(cursor, 1);
			
			idAndPubDataIntVer=id+";"+PubDataIntVer;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return idAndPubDataIntVer;
	}
	
	/**
	 * 产品下载目录是否存在
	 */
	public boolean QueryDownLoadCatalog(int parentId, String catalogId, int productId)
	{
		boolean ishas = false;

		// Returns true when at least one download-type catalog row matches the parent, id and
		// product; catalogId is bound exactly as given.
		String sql = "select * from Product_Download_Catalog where parentId=? and id= ? and productId=? and  dirType='download';";
		open(false);
		Cursor cursor = TableUtil.RawQuerySql(database, sql,
				new String[] { String.valueOf(parentId), catalogId, String.valueOf(productId) });
		while (cursor.moveToNext())
		{
			ishas = true;

		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return ishas;
	}

	/**
	 * 产品下载目录数据是否存在
	 */
	public boolean QueryDownLoadItem(int dirId, String ItemId, int productId)
	{
		boolean ishas = false;
		// The first three placeholders all take dirId, so the item matches whether the directory
		// is stored in dirId, dirId2 or dirId3. Only rows with downloadStatus 1 count.
		String sql = "select * from Product_Download_Item where (dirId=? or dirId2=? or dirId3 =?) and id= ? and productId=? and downloadStatus=1; ";
		counter = 0;
		counter = countStr(sql, "?");
		List<String> Dirs = new ArrayList<String>();
		// countStr finds 5 placeholders here. The loop adds dirId 3 times, then ItemId and
		// productId fill the last two, giving e.g. {"4","4","4","12","1"}.
		for (int i = 0; i < counter - 2; i++)
		{
			Dirs.add(String.valueOf(dirId));
		}
		Dirs.add(String.valueOf(ItemId));
		Dirs.add(String.valueOf(productId));
		String[] argTemplate = new String[counter];
		String[] arg = Dirs.toArray(argTemplate);
		open(false);
		Cursor cursor = TableUtil.RawQuerySql(database, sql,
				arg);
		while (cursor.moveToNext())
		{
			ishas = true;

		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return ishas;
	}
	
	/**
	 * Counts the positive directory columns across matching rows and returns true when more than
	 * one is set. For example, dirId 4, dirId2 0 and dirId3 9 give a count of 2, so it returns
	 * true; no matching row gives 0 and false.
	 */
	public boolean isHasMoreCatalogs(int downLoadItemId,int productId)
	{
		int count=0;
		String sql = "select dirId,dirId2,dirId3 from product_downLoad_item where id=? and productId=?;";
		open(false);
		Cursor cursor = TableUtil.RawQuerySql(database, sql,
				new String[] { String.valueOf(downLoadItemId),String.valueOf(productId)});
		while (cursor.moveToNext())
		{
			if(getIntegerFromCursor(cursor, 0)>0)
				count++;
			if(getIntegerFromCursor(cursor, 1)>0)
				count++;
			if(getIntegerFromCursor(cursor, 2)>0)
				count++;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		close();
		return count>1?true:false;
	}
 

	/**
	 * Removes the item from one directory only. Any of the three directory columns equal to dirId
	 * becomes 0, the others keep their values, and the row stays. With dirId 4, columns (4, 9, 0)
	 * become (0, 9, 0).
	 */
	public void DeleteDownLoadItem(int dirId, int id, int productId)
	{
		// 将该条目各目录字段中的dirId置为0
		String sql="update product_download_item set dirId = case when dirId=? then 0 else dirId end ,dirId2=case when dirId2=? then 0 else dirId2 end,dirId3=case when dirId3=? then 0 else dirId3 end where id =? and productId=?";
		counter = 0;
		counter = countStr(sql, "?");
		List<String> Dirs = new ArrayList<String>();
		// Five placeholders: dirId for the three CASE tests, then id and productId for the WHERE
		// clause.
		for (int i = 0; i < counter - 2; i++)
		{
			Dirs.add(String.valueOf(dirId));
		}
		Dirs.add(String.valueOf(id));
		Dirs.add(String.valueOf(productId));
		String[] argTemplate = new String[counter];
		String[] arg = Dirs.toArray(argTemplate);
		open(true);
		TableUtil.ExecuteSql(database, sql,arg);
		
		close();
	}

	// 递归统计str在string中出现的次数，结果累加到字段counter
	private int countStr(String string, String str)
	{
		// The local counter is returned only when there is no match; each match adds to the field
		// instead. For "a ? b ? c", the first call counts 1 and recurses on " b ? c", which counts
		// 2 and recurses on " c", which returns 0. The outer calls then return the field's value,
		// 2.
		int counter = 0;
		if (string.indexOf(str) != -1)
		{
			if (string.indexOf(str) != -1)
			{
				this.counter++;
				// The search resumes after the matched text, so overlapping occurrences of a
				// multi-character str are not counted.
				countStr(string.substring(string.indexOf(str) + str.length()), str);
				return this.counter;
			}
		}
		return counter;
	}
	 
}
