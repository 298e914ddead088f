/*
 * Reads product rows from the local SQLite database and turns each row into a ProductVO. List
 * queries either take their SQL text from FunctionDAO by a function name or use a fixed statement.
 * They then open the database, run the SQL through TableUtil, map each row with the private cursor
 * mapper, and close the cursor and database before returning. When nothing matches, methods return
 * an empty list, null or a blank ProductVO instead of failing.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.POJO.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 对产品进行查询
 * 
 */
public class ProductDAO extends BaseDAO {
	/**
	 * Shared instance created by the first getInstance call; it keeps the Context of that call,
	 * and later calls ignore their argument.
	 */
	private  static ProductDAO productDao =null;
	private Context mcontext;

	public ProductDAO(Context context) {
		super(context);
		this.mcontext = context;
	}

	public static ProductDAO getInstance(Context context) {
		
		if (productDao==null) {
			productDao = new ProductDAO(context);
		}
		
		return productDao;
	}


	/**
	 * 获取全部的产品列表
	 */
	public List<ProductVO> SelectAllProduct() {
		List<ProductVO> productlist = new ArrayList<ProductVO>();
		// The query text is read from FunctionDAO under product ID 0 and the name MainPage; if
		// that lookup gives null, the database is never opened and the empty list is returned.
		String sqlStr = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(0, "MainPage");
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			while (cursor.moveToNext()) {
				ProductVO product = getProductVO(cursor);
				productlist.add(product);
			}
			cursor.close();
			this.close();
		}
		return productlist;
	}

	/**
	 * 获取全部下载产品的列表
	 */
	public List<ProductVO> SelectAllDownLoadProducts() {
		List<ProductVO> productlist = new ArrayList<ProductVO>();
		String sqlStr = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(0, "Product");
		Cursor cursor = null;
		// Unlike SelectAllProduct, an empty string from the Product lookup is skipped as well as
		// null.
		if (!TextUtils.isEmpty(sqlStr)) {
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			while (cursor.moveToNext()) {
				ProductVO product = getProductVO(cursor);
				productlist.add(product);
			}
			cursor.close();
			this.close();
		}
		return productlist;
	}

	/**
	 * 查询管理界面的产品列表
	 */
	public List<ProductVO> SelectDownLoadManageProducts() {
		List<ProductVO> productlist = new ArrayList<ProductVO>();
		// Keeps only product-type rows with status 1 that have at least one Product_DownLoad_Item
		// with downloadStatus 1, ordered by OID; the IN filter returns each product row at most
		// once.
		String sqlStr = "select * from product where SpecialType='product' and status =1 and id in (select distinct productId from Product_DownLoad_Item where downloadStatus=1) order by OID ;";
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			while (cursor.moveToNext()) {
				ProductVO product = getProductVO(cursor);
				productlist.add(product);
			}
			cursor.close();
			this.close();
		}
		return productlist;
	}

	/**
	 * 根据产品ID查询获取产品名称
	 * 
	 * @param productId
	 * @return 产品名称
	 */
	public String getProductName(int productId) {
		String productName = null;
		String sqlStr = "select ProductName from Product where ID=?";
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			// The ID is bound as a string parameter and only the first row is read, so the result
			// is null when no product has this ID.
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] { String.valueOf(productId) });
			while (cursor.moveToNext()) {
				productName = getStringFromCursor(cursor, 0);
				break;
			}
			cursor.close();
			this.close();
		}
		return productName;
	}

	/**
	 * 根据产品ID获取产品VO实体类
	 * 
	 * @param productId
	 * @return ProductVO
	 */
	public ProductVO getProductVO(int productId) {
		// Starts as a blank ProductVO, so a caller gets an empty object, never null, when the ID
		// is not found.
		ProductVO productVO = new ProductVO();
		String sqlStr = "select * from Product where ID=?";

		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] { String.valueOf(productId) });
			while (cursor.moveToNext()) {
				productVO = getProductVO(cursor);
				break;
			}
			cursor.close();
			this.close();
		}
		return productVO;
	}

	/**
	 * Maps columns by position 0 to 15, so the query must return the Product columns in table
	 * order, as select * from Product does; any other column list fills the wrong fields.
	 */
	private ProductVO getProductVO(Cursor cursor) {
		ProductVO product = new ProductVO();
		product.setId(getIntegerFromCursor(cursor, 0));
		product.setProductclass(getStringFromCursor(cursor, 1));
		product.setProductname(getStringFromCursor(cursor, 2));
		product.setProductdescription(getStringFromCursor(cursor, 3));
		product.setProductlogo(getStringFromCursor(cursor, 4));
		product.setDownloadtimes(getIntegerFromCursor(cursor, 5));
		product.setMastertable(getStringFromCursor(cursor, 6));
		product.setSlavetables(getStringFromCursor(cursor, 7));
		product.setDownloadclasstemplate(getStringFromCursor(cursor, 8));
		product.setDownloadlisttemplate(getStringFromCursor(cursor, 9));
		product.setClasstemplate(getStringFromCursor(cursor, 10));
		product.setContenttemplate(getStringFromCursor(cursor, 11));
		product.setListtemplate(getStringFromCursor(cursor, 12));
		product.setSpecialtype(getStringFromCursor(cursor, 13));
		product.setOid(getIntegerFromCursor(cursor, 14));
		product.setStatus(getIntegerFromCursor(cursor, 15));
		return product;
	}

}
