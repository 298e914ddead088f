/*
 * Reads product rows from the Product table of the shared EpocketDB database, through one lazily
 * created instance. getProducts maps each row with Status 1 to a ProductBean in OID order.
 * getProductnameByProdcutID looks up a single name by ID. Both methods hold EpocketDB.lockObj,
 * open a handle from epocketDB and close it in finally. Failures are printed and yield an empty
 * list or an empty string.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.DBTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品操作控制类
 */
public class ProductDBController {
	private EpocketDB epocketDB;
	private SQLiteDatabase sqLiteDatabase;
	private static ProductDBController instance;
	
	public static ProductDBController getInstance() {
		// The first call builds the instance; the constructor does not use the Context argument.
		if(instance == null){
			instance = new ProductDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}
	
	// 数据库字段
	public static final String	ID	= "ID";
	public static final String	PRODUCTNAME	= "ProductName";
	public static final String	PRODUCTDESCRIPTION	= "ProductDescription";
	public static final String	PRODUCTLOGO	= "ProductLogo";
	public static final String	OID	= "OID";
	public static final String	STATUS = "Status";
	
	private ProductDBController(Context context){
		// Only the EpocketDB singleton is kept; a handle is fetched on each call.
		epocketDB = EpocketDB.getInstance();
	}
	
	// 产品列表
	public List<ProductBean> getProducts() {
		synchronized (EpocketDB.lockObj) {
			List<ProductBean> productBeans = new ArrayList<ProductBean>();
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketDB.getSQLiteDatabase();
				// Status is compared with the string "1" bound to the placeholder; rows come back
				// with the smallest OID first, e.g. OIDs 3, 1, 2 are returned as 1, 2, 3.
				Cursor cursor= sqlLiteDatabase.query("Product", null, STATUS+" = ? ",new String[] {String.valueOf(1)},null,null,OID+" asc");
				if(cursor!=null){
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							do{
								// Column indexes are looked up by name for each row, so the column
								// order in the table does not matter.
								int id = cursor.getInt(cursor.getColumnIndex(ID));
								String productName = cursor.getString(cursor.getColumnIndex(PRODUCTNAME));
								String productDescription = cursor.getString(cursor.getColumnIndex(PRODUCTDESCRIPTION));
								String productLogo = cursor.getString(cursor.getColumnIndex(PRODUCTLOGO));
								int oid = cursor.getInt(cursor.getColumnIndex(OID));
								int status = cursor.getInt(cursor.getColumnIndex(STATUS));
								
								ProductBean productBean = new ProductBean();
								productBean.setId(id);
								productBean.setProductName(productName);
								productBean.setProductDescription(productDescription);
								productBean.setProductLogo(productLogo);
								productBean.setOid(oid);
								productBean.setStatus(status);
								productBeans.add(productBean);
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
			// Empty when no row has Status 1, or when an exception was thrown before any row was
			// read.
			return productBeans;
		}
	}
	
	/**
	 * 根据产品ID获取产品名称
	 * @param productID
	 * @return
	 */
	public String getProductnameByProdcutID(int productID){
		synchronized (EpocketDB.lockObj) {
			// Callers get this empty-string default when no product has this ID or when the query
			// fails.
			String productName = "";
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketDB.getSQLiteDatabase();
				// Only the ProductName column is selected.
				Cursor cursor= sqlLiteDatabase.query("Product", new String[]{PRODUCTNAME}, ID+" = ? ",new String[]{String.valueOf(productID)},null,null,null);
				if(cursor!=null){
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							// Reads the first matching row; a NULL stored name comes back as null
							// rather than the empty default.
							productName = cursor.getString(cursor.getColumnIndex(PRODUCTNAME));
						}
					}
					cursor.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			return productName;
		}
	}
}
