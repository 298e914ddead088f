/*
 * Copies a source SQLite database to a per-user temporary copy, drops the tables whose names
 * contain "delete" from that copy, and later either discards the copy or swaps it in for the
 * source. Timestamps kept in per-user shared preferences named "userTempDb"+UserId link these
 * steps. CopyDb records a creation time, DropTableFromTagetDb records a modify time, and
 * UpdateDbFile compares both against the source file's lastModified. The intended sequence is
 * therefore CopyDb, then DropTableFromTagetDb, then UpdateDbFile.
 */
package com.Dordara.OrmSqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.SharePreferUtil.SharePreferenceUtil;
import com.AlvaTor.exception.WelvezaError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类作用:用于处理本地数据库拷贝和更新。
 * 调用UpdateDbFile 和 CopyDb 方法判断源数据库与本地DB是否需要更新和切换数据库。
 */
public class DbTransferUtil {

	/**拷贝数据库函数1
	 * @param mcontext
	 * @param UserId
	 * @param originalDbFilepath 源数据库文件
	 * @param targetDbFilePath 目标数据库文件
	 */
	public void CopyDb(Context mcontext,int UserId,String originalDbFilepath,String targetDbFilePath)
	{
		// The paths are checked before wrapping because new File(null) would throw a
		// NullPointerException instead of WelvezaError.
		if(originalDbFilepath==null)
		{
			throw new WelvezaError("源数据库文件originalDbFilepath不能为空");
		}
		if(targetDbFilePath==null)
		{
			throw new WelvezaError("目标数据库文件targetDbFilePath不能为空");
		}
		File originalDbFile=new File(originalDbFilepath);
		File targetDbFile=new File(targetDbFilePath);
		CopyDb(mcontext,UserId,originalDbFile, targetDbFile);
	}
	/**拷贝数据库函数2
	 * 可用空间大于源文件两倍时才拷贝
	 * @param mcontext
	 * @param UserId
	 * @param originalDbFile 源数据库文件
	 * @param targetDbFile 目标数据库文件
	 */
	public void CopyDb(Context mcontext,int UserId,File originalDbFile,File targetDbFile)
	{
		if((originalDbFile!=null && !originalDbFile.exists()))
		{
			throw new WelvezaError("源数据库文件不存在");
		}
		try {
			long originalFileSize=FileHelper.getInstance().getFileSizes(originalDbFile);
			long availableStorge=new SdCardUtil().getAvailableStorage();
			// The copy is made only when free space is strictly greater than twice the source
			// size; with a source size of 50 and 100 available, nothing is copied and no creation
			// time is saved.
			if(availableStorge>2*originalFileSize)
			{
				/*编辑保存用户对应的临时DB文件信息*/
				FileHelper.getInstance().copyFile(originalDbFile, targetDbFile);
				// saveTempFileCreatTime clears the user's preferences first, so any earlier modify
				// time is erased and UpdateDbFile will not swap files until the drop step runs
				// again.
				saveTempFileCreatTime(mcontext,UserId);
			}
		} catch (Exception e) {
			// Any failure in sizing or copying is only printed, so the caller cannot tell whether
			// a copy was made.
			e.printStackTrace();
		}
	}
	
	/**比较两个数据库文件大小是否相同
	 * @param originalDbFile 源数据库文件
	 * @param targetDbFile 目标数据库文件
	 * @return
	 */
	public boolean  compareDbFile(File originalDbFile,File targetDbFile)
	{
		try {
			long originalFileSize=FileHelper.getInstance().getFileSizes(originalDbFile);
			long targetFileSize=FileHelper.getInstance().getFileSizes(targetDbFile);
			// Only sizes are compared: two different files of equal length count as the same, and
			// any error yields false.
			if(originalFileSize==targetFileSize)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除targetDb中名称含delete的表
	 * @param mcontext
	 * @param UserId
	 * @param targetDbFile
	 */
	public  void  DropTableFromTagetDb(Context mcontext,int UserId,File targetDbFile)
	{
		// A null file passes this check but then fails at getPath below.
		if(targetDbFile!=null && !targetDbFile.exists())
		{
			throw new WelvezaError("目标数据库文件不存在");
		}
		EPocketsDatabaseHelper targetDbHelper=new EPocketsDatabaseHelper(mcontext, targetDbFile.getPath());
		SQLiteDatabase database=targetDbHelper.getWritableDatabase();
		if(database.isOpen())
		{
			DeleteOldTable(database);
		}
		// The database is closed before the modify time is recorded, so that time marks the end of
		// the drop step.
		database.close();
		targetDbHelper.close();
		/*编辑保存用户对应的临时DB文件信息*/
		saveTempFileLastModifyTime(mcontext,UserId);
	}
	
	/**删除数据库中旧表
	 * 
	 * @param database 用以判断旧表名称中是否含有Delete
	 * @return
	 */
	private boolean DeleteOldTable(SQLiteDatabase database)
	{
		if(database.isOpen())
		{
			long currentMill=System.currentTimeMillis();
			List<String> list=new ArrayList<String>();
			// SQLite's LIKE is case-insensitive for ASCII, so names containing "Delete" or
			// "DELETE" also match.
			Cursor cursor=TableUtil.RawQuerySql(database, "select name from sqlite_master where type='table' and name like '%delete%';", null);
			// All names are collected and the cursor is closed before any table is dropped, so
			// sqlite_master is not altered while it is being read.
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
			for (String delTabName : list) {
				// Each table name is concatenated into the statement without quoting.
				database.execSQL("Drop TABLE "+delTabName);
			}
			// Prints the elapsed milliseconds for the whole scan and drop.
			System.out.println("DbTransferUtil::::"+(System.currentTimeMillis()-currentMill));
			return true;
		}
		return true;
	}
	
	/**更新本地DB文件
	 * @param mcontext
	 * @param UserId
	 * @param originalDbFilepath 源数据库文件
	 * @param targetDbFilePath 目标数据库文件
	 */
	public void UpdateDbFile(Context mcontext,int UserId,String originalDbFilepath,String targetDbFilePath)
	{
		if(originalDbFilepath==null)
		{
			throw new WelvezaError("源数据库文件originalDbFilepath不能为空");
		}
		if(targetDbFilePath==null)
		{
			throw new WelvezaError("目标数据库文件targetDbFilePath不能为空");
		}
		File originalDbFile=new File(originalDbFilepath);
		File targetDbFile=new File(targetDbFilePath);
		UpdateDbFile(mcontext,UserId,originalDbFile, targetDbFile);
	}
	
	/**更新本地DB文件
	 * 源文件比临时DB更新时删除targetDbFile；
	 * 临时DB在创建后被修改过时进行文件切换。
	 * @param originalDbFile 源数据库文件
	 * @param targetDbFile 目标数据库文件
	 */
	public void UpdateDbFile(Context mcontext,int UserId,File originalDbFile,File targetDbFile)
	{
		if((originalDbFile!=null && !originalDbFile.exists()))
		{
			throw new WelvezaError("源数据库文件不存在");
		}
		if(targetDbFile!=null && !targetDbFile.exists())
		{
			throw new WelvezaError("目标数据库文件不存在");
		}
		
		long originalDbLastmodifiedTime=originalDbFile.lastModified();
		// The creation time defaults to 0 when no copy has been recorded, so any existing source
		// counts as newer. For example, a source modified at 1000 with a copy created at 900
		// schedules the target for deletion.
		if(originalDbLastmodifiedTime>getTempFileCreatTime(mcontext,UserId))//源文件后更新，删除目标文件
		{
			// Deletion runs asynchronously on an AsyncTask, so the target may still exist when
			// this method returns; AsyncTask.execute is meant to be called from the main thread.
			new DeleteDBAsyncTask(targetDbFile).execute();
		}
		else if(getTempFileLastModifyTime(mcontext,UserId)>getTempFileCreatTime(mcontext,UserId)&& getTempFileLastModifyTime(mcontext,UserId)!=0)//原先已经更新到最新
		{
			//进行文件切换
			UpdateDbFileName(originalDbFile, targetDbFile);
		}
	}
	
	/**
	 * Swaps the files by renaming: the source becomes name_temp, the target takes the source's
	 * name in the source's directory, and the temp file is then deleted in the background; for
	 * example app.db becomes app.db_temp and the target becomes app.db.
	 */
	private void UpdateDbFileName(File originalDbFile,File targetDbFile){
		if((originalDbFile!=null && !originalDbFile.exists()))
		{
			throw new WelvezaError("源数据库文件不存在");
		}
		if(targetDbFile!=null && !targetDbFile.exists())
		{
			throw new WelvezaError("目标数据库文件不存在");
		}
		String originalDbName=originalDbFile.getName();
		String tempOriginalName=originalDbName+"_temp";
		File originalDir=originalDbFile.getParentFile();
		File tempOriginalFile=new File(originalDir, tempOriginalName);
		// If the first rename fails, nothing has changed yet, so the method simply returns.
		if(!originalDbFile.renameTo(tempOriginalFile))
			return;
		if(targetDbFile.renameTo(new File(originalDir, originalDbName)))
			new DeleteDBAsyncTask(tempOriginalFile).execute();
		else
			tempOriginalFile.renameTo(originalDbFile);
	}
	
	/**
	 * 删除文件AyncTask
	 *
	 */
	private class  DeleteDBAsyncTask extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * The file to delete, fixed at construction; a null value makes the task do nothing.
		 */
		File delFile=null;
		private DeleteDBAsyncTask(File tempDbFile){
			delFile=tempDbFile;
		}
		@Override
		public Boolean doInBackground(String... params) {
			if(delFile!=null)
				delFile.delete();
			// The returned value is not read by any caller here.
			return false;
		}
	}
	
	/**清空临时文件信息
	 * @param mcontext
	 * @param UserId
	 */
	private void ClearTempFileState(Context mcontext,int UserId) {
		// All of this class's preference keys for the user live in this per-user file, so clearing
		// it resets both timestamps.
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(mcontext,"userTempDb"+UserId,Context.MODE_PRIVATE,true);
		sharePreferenceUtil.clear();
		sharePreferenceUtil.commit();
	}
	
	/**保存临时文件创建时间
	 * @param mcontext
	 * @param UserId
	 */
	private void saveTempFileCreatTime(Context mcontext,int UserId) {
		ClearTempFileState(mcontext,UserId);
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(mcontext,"userTempDb"+UserId,Context.MODE_PRIVATE,true);
		// The current wall-clock time is stored, not the copied file's own lastModified.
		sharePreferenceUtil.put("TempDbFileCreatTime", System.currentTimeMillis());
		sharePreferenceUtil.commit();
	}
	/**保存临时文件修改时间
	 * @param mcontext
	 * @param UserId
	 */
	private void saveTempFileLastModifyTime(Context mcontext,int UserId) {
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(mcontext,"userTempDb"+UserId,Context.MODE_PRIVATE,true);
		sharePreferenceUtil.put("TempDbFileLastModifyTime", System.currentTimeMillis());
		sharePreferenceUtil.commit();
	}
	/**获取临时文件创建时间
	 * @param mcontext
	 * @param UserId
	 */
	private long getTempFileCreatTime(Context mcontext,int UserId) {
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(mcontext,"userTempDb"+UserId,Context.MODE_PRIVATE,false);
		// Returns 0 when no copy has been recorded for this user.
		return sharePreferenceUtil.getLong("TempDbFileCreatTime", 0L);
	}
	
	/**获取临时文件修改时间
	 * @param mcontext
	 * @param UserId
	 */
	private long getTempFileLastModifyTime(Context mcontext,int UserId) {
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(mcontext,"userTempDb"+UserId,Context.MODE_PRIVATE,false);
		// Returns 0 until the drop step has run after the latest copy.
		return sharePreferenceUtil.getLong("TempDbFileLastModifyTime", 0L);
	}
}
