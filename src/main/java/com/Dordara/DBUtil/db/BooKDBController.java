/*
 * Stores and reads downloaded-book records in the MyBook table of the EpocketUserDB database,
 * through one lazily created shared instance. Every method takes EpocketUserDB.lockObj, fetches a
 * database handle from epocketUserDB, and runs a single insert, update, query or delete. It then
 * hands the handle to DBTools.closeDatabaseQuietly in finally, so calls run one at a time and no
 * handle is kept between calls. Rows are turned into BookRecordBean objects by the bean's own
 * initData(cursor). Errors are printed and mapped to -1, false, null or an empty list instead of
 * being thrown.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.DBUtil.DBTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍操作控制类
 * getBooksByUserID()按下载时间的降序排列
 */
public class BooKDBController
{
	/**
	 * Source of database handles; each method asks it for a handle and passes that handle to
	 * DBTools.closeDatabaseQuietly before returning.
	 */
	private EpocketUserDB epocketUserDB;
	private static BooKDBController instance;
	
	/**
	 * Creates the instance on the first call, using the application delegate as the Context; later
	 * calls return the same object.
	 */
	public static BooKDBController getInstance() {
		if(instance == null){
			instance = new BooKDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}
	
	// 数据库字段
	public static final String	BOOK_BookImage	= "BookImage";
	public static final String	BOOK_BookName	= "BookName";
	public static final String	BOOK_BookVersion	= "BookVersion";
	public static final String	BOOK_downloadDate	= "downloadDate";
	public static final String	BOOK_bookID	= "bookID";
	public static final String	BOOK_userID	= "userID";
	public static final String	BOOK_ID	= "ID";

	
	/**
	 * Private so that instances come only from getInstance; the Context is passed on to
	 * EpocketUserDB.getInstance.
	 */
	private BooKDBController(Context context){
		epocketUserDB = EpocketUserDB.getInstance(context);
	}
	
	/**
	 * 插入书籍
	 * @param bookRecordBean
	 * @return
	 */
	public long insertBook(BookRecordBean bookRecordBean){
		// All methods here lock the same EpocketUserDB.lockObj, so an insert cannot interleave
		// with a query or delete made through this controller on another thread.
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(BOOK_userID, bookRecordBean.getUserID());
				values.put(BOOK_bookID, bookRecordBean.getBookID());
				values.put(BOOK_BookImage, bookRecordBean.getBookImage());
				values.put(BOOK_BookName, bookRecordBean.getBookName());
				values.put(BOOK_BookVersion, bookRecordBean.getBookVersion());
				values.put(BOOK_downloadDate, bookRecordBean.getDownloadDate());
				// SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails; the
				// finally block still runs before that value reaches the caller.
				return sqlLiteDatabase.insert("MyBook", null, values);
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			// Reached only when an exception was caught, so -1 means the same as a failed insert.
			return -1;
		}
	}
	
	/**
	  * 根据bookID 和 userID 更新书籍
	  * @param bookRecordBean
	  * @return
	  */
	public long updateBookByBookIDUserID(BookRecordBean bookRecordBean){
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				// userID and bookID are left out of the values because they are the match keys in
				// the where clause below.
				values.put(BOOK_BookImage,bookRecordBean.getBookImage());
				values.put(BOOK_BookName,bookRecordBean.getBookName());
				values.put(BOOK_BookVersion,bookRecordBean.getBookVersion());
				values.put(BOOK_downloadDate,bookRecordBean.getDownloadDate());
				// Returns the count of rows whose bookID and userID both match, e.g. 1 for a
				// single stored record or 0 when the pair is absent; the ints are bound as strings
				// to the ? placeholders.
				return sqlLiteDatabase.update("MyBook", values,BOOK_bookID+" = ? and "+BOOK_userID+" = ? ",new String[]{String.valueOf(bookRecordBean.getBookID()),String.valueOf(bookRecordBean.getUserID())});
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			// -1 only after an exception, which keeps it apart from 0 for no matching row.
			return -1;
		}
	}
	
	/**获取本地保存的下载书籍
	 * @param 无
	 * @return List<BookRecordBean>
	 */
	public List<BookRecordBean> getBooksByUserID(){
		synchronized (EpocketUserDB.lockObj) {
			List<BookRecordBean> drugPrescriptionListBeans = new ArrayList<BookRecordBean>();
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				// No selection is given, so rows for every userID are returned, newest
				// downloadDate first.
				Cursor cursor= sqlLiteDatabase.query("MyBook", null, null, null, null, null,BOOK_downloadDate+" DESC");
				if(cursor!=null){
					if(cursor.getCount()>0){
						// Each row becomes a new BookRecordBean filled by initData from the
						// cursor's current position; an empty table leaves the list empty.
						if(cursor.moveToFirst()){
							do{
								BookRecordBean book = new BookRecordBean();
								book.initData(cursor);
								drugPrescriptionListBeans.add(book);
							}while(cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			// Returned even after an exception, holding whatever rows were read before it.
			return drugPrescriptionListBeans;
		}
	}
	
	/**  根据 bookID 和 userID 获取本地下载的对应书籍
	 * @param bookID
	 * @return BookRecordBean，出错时返回null
	 */
	public BookRecordBean getBookByBookIDUserID(int bookID, int userID){
		synchronized (EpocketUserDB.lockObj) {
			BookRecordBean book = null;
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				// If several rows share the bookID and userID pair, only the first row the cursor
				// yields is used.
				Cursor cursor= sqlLiteDatabase.query("MyBook", null, BOOK_bookID+" = ? and "+BOOK_userID+" = ? ",new String[]{String.valueOf(bookID),String.valueOf(userID)},null,null,null);
				if(cursor!=null){
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							book = new BookRecordBean();
							book.initData(cursor);
						}
					}
					cursor.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
				// The finally block still runs before this null is returned.
				return null;
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			// null here means no row matched the pair.
			return book;
		}
	}
	
	/** 根据bookID和userID判断书籍是否存在
	 * @param bookID
	 * @return boolean true:已存在，false:不存在
	 */
	public boolean isExistBookByBookIDUID(int bookID, int userID){
		synchronized (EpocketUserDB.lockObj) {
			boolean isExist = false;
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				// count(1) is also the name of the result column, which is read back below with
				// getColumnIndex.
				Cursor cursor= sqlLiteDatabase.rawQuery("select count(1) from MyBook where "+BOOK_bookID+" = ? and "+BOOK_userID+" = ? ",new String[]{String.valueOf(bookID),String.valueOf(userID)});
				if(cursor!=null){
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
							// Example: two stored rows for the pair give a count of 2 and true; no
							// rows give 0 and false.
							if(count>0){
								isExist = true;
							}else{
								isExist = false;
							}
						}
					}
					cursor.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
				// An exception reports the book as absent.
				return false;
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			return isExist;
		}
	}
	
	/**
	 * 根据书籍ID删除指定书籍
	 * @param bookID
	 * @return 返回删除的条目数
	 */
	public int deleteByBookIDUserID(int bookID) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				// Matches on bookID alone, so rows for that book under every userID are deleted;
				// the return value is the number of rows removed.
				return sqlLiteDatabase.delete("MyBook", BOOK_bookID+" = ? ",new String[]{String.valueOf(bookID)});
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			return -1;
		}
	}

	/**
	 * 清空书籍
	 * @return
	 */
	public int clearBooks()
	{
		synchronized (EpocketUserDB.lockObj) 
		{
			SQLiteDatabase sqlLiteDatabase = null;
			try
			{
				sqlLiteDatabase = epocketUserDB.getSQLiteDatabase();
				// A null where clause deletes every row of MyBook and returns how many there were;
				// the -1 below comes only after an exception.
				return sqlLiteDatabase.delete("MyBook", null,null);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			return -1;
		}
	}
}
