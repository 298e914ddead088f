/*
 * Loads product catalog directory rows from SQLite into ProductCatalogVO objects. Each query's SQL
 * comes from FunctionDAO, looked up by a product id and a function name. Each method opens the
 * database with open(false), reads the cursor either to the end or to its first row, then closes
 * both the cursor and the database before returning. getProductCatalogVO does all the row mapping,
 * so the stored queries must return its fourteen columns in the same order. One lazily created
 * instance is shared through getInstance.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.ProductCatalog.ProductCatalogVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/****
 * 产品分类目录数据库方法
 * 
 */
public class ProductCatalogDAO extends BaseDAO {

	/**
	 * Created on the first getInstance call and reused afterwards; later context arguments are
	 * ignored.
	 */
	private static ProductCatalogDAO productCategoryDao = null;

	/**
	 * Kept so FunctionDAO can be reached for the stored SQL.
	 */
	private Context mcontext;

	/***
	 * 构造方法
	 * 
	 * @param context
	 */
	public ProductCatalogDAO(Context context) {
		super(context);
		mcontext = context;
	}

	/***
	 * ProductCatalogDAO的一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static ProductCatalogDAO getInstance(Context context) {
		if (productCategoryDao == null) {
			productCategoryDao = new ProductCatalogDAO(context);
		}
		return productCategoryDao;
	}

	/***
	 * 查找所有的产品分类目录信息
	 * 
	 * @param productId
	 *            产品ID
	 * @param parentID
	 *            父目录编号
	 * @return 目录列表
	 */
	public List<ProductCatalogVO> SelectAllProductCatalogs(int productId,
			int parentID) {
		ProductCatalogVO productCategory = null;
		open(false);
		List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(productId,
						"ProductLevelTree");
		Cursor cursor = null;
		if (sqlStr != null) {
			// Binds productId then parentID, so the stored ProductLevelTree SQL must take them in
			// that order. When no SQL is stored, an empty list is returned.
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] {
					String.valueOf(productId), String.valueOf(parentID) });

			while (cursor.moveToNext()) {
				productCategory = getProductCatalogVO(cursor);
				list.add(productCategory);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return list;
	}

	public List<ProductCatalogVO> SelectAllFavoriteProductCatalogs(
			int productId, int parentID) {
		ProductCatalogVO productCategory = null;
		open(false);
		List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
		// The SQL is always looked up under product id 0, whatever productId is; productId only
		// fills the first placeholder.
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(0,
						"DownloadManageLevelTree");
		Cursor cursor = null;
		if (sqlStr != null) {
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] {
					String.valueOf(productId), String.valueOf(parentID) });

			while (cursor.moveToNext()) {
				productCategory = getProductCatalogVO(cursor);
				list.add(productCategory);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return list;
	}
	
	/**
	 * Runs the same ProductLevelTree query as SelectAllProductCatalogs but stops at the first row,
	 * returning true only if one exists. It also returns false when no SQL is stored.
	 */
	public boolean isExistProductCatalogs(int productId,
			int parentID) {
		open(false);
		boolean isExist = false;
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(productId,
						"ProductLevelTree");
		Cursor cursor = null;
		if (sqlStr != null) {
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] {
					String.valueOf(productId), String.valueOf(parentID) });
			if (cursor.moveToNext()) {
				isExist = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return isExist;
	}
	

	public List<ProductCatalogVO> SelectAllProductCatalogs() {
		ProductCatalogVO productCategory = null;
		open(false);
		List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
		// The SQL is looked up under product id 2 and run with no bound arguments, so that stored
		// query must contain no placeholders.
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(2, "ProductLevelTree");
		Cursor cursor = null;
		if (sqlStr != null) {
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);

			while (cursor.moveToNext()) {
				productCategory = getProductCatalogVO(cursor);
				list.add(productCategory);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return list;
	}

	/**
	 * Maps columns 0 to 13 by position; the integer and string positions must match the stored
	 * queries.
	 */
	private ProductCatalogVO getProductCatalogVO(Cursor cursor) {
		ProductCatalogVO productCategory = new ProductCatalogVO();
		productCategory.setId(getIntegerFromCursor(cursor, 0));
		productCategory.setProductid(getIntegerFromCursor(cursor, 1));
		productCategory.setDirname(getStringFromCursor(cursor, 2));
		productCategory.setParentid(getIntegerFromCursor(cursor, 3));
		productCategory.setDirlevel(getIntegerFromCursor(cursor, 4));
		productCategory.setPicurl(getStringFromCursor(cursor, 5));
		productCategory.setDescription(getStringFromCursor(cursor, 6));
		productCategory.setUsetimes(getIntegerFromCursor(cursor, 7));
		productCategory.setCreator(getIntegerFromCursor(cursor, 8));
		// Creation time is parsed with the deprecated Date(String) constructor only when the text
		// is non-empty, so null or empty text leaves the VO's own default. Unreadable text throws
		// IllegalArgumentException.
		String createtimeStr = getStringFromCursor(cursor, 9);
		if (createtimeStr != null && !"".equals(createtimeStr)) {
			productCategory.setCreatetime(new Date(createtimeStr));
		}
		productCategory.setDirtype(getStringFromCursor(cursor, 10));
		productCategory.setStatus(getIntegerFromCursor(cursor, 11));
		productCategory.setOid(getIntegerFromCursor(cursor, 12));
		productCategory
				.setTemplatetype(getIntegerFromCursor(cursor, 13));

		return productCategory;
	}

}
