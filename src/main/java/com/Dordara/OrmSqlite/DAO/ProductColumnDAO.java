/*
 * Loads paged column entry lists, their total counts and keyword search results from SQLite into
 * ProductColumnVO objects. Each query's SQL is fetched from FunctionDAO by column id and one of
 * the function names LevelDetailSingle, LevelDetailSingleCount, Search or SearchCount. Its bound
 * arguments come from getColumArray, given the SQL text, a catalog id or normalized search text,
 * and a page index; the count queries pass page index 0. Fields are read from cursors by position,
 * with extra columns used only for column ids 5 and 6. One lazily created instance is shared
 * through getInstance.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.POJO.CalculatorVO;
import com.Dordara.ProductColumn.ProductColumnVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductColumnDAO extends BaseDAO {

	/**
	 * Created on the first getInstance call and reused afterwards; later context arguments are
	 * ignored.
	 */
	private static ProductColumnDAO productColumnDao = null;
	private Context mcontext;

	public ProductColumnDAO(Context context) {
		super(context);
		mcontext = context;
	}

	public static ProductColumnDAO getInstance(Context context) {
		if (productColumnDao == null) {
			productColumnDao = new ProductColumnDAO(context);
		}
		return productColumnDao;
	}

	/***
	 * 栏目分页加载列表
	 * 
	 * @return
	 */
	public List<ProductColumnVO> SelectProductColumnList(int columnId,
			int catalogID, int pageIndex) {
		List<ProductColumnVO> list = new ArrayList<ProductColumnVO>();
		// 拿到当前系统的毫秒数
		long startTime = System.currentTimeMillis();
		// The elapsed milliseconds since startTime are printed to standard output once all rows are
		// read.
		Cursor cursor = SelectColumnCursor(columnId, catalogID,
				"LevelDetailSingle", pageIndex);
		// A null cursor means no SQL was stored, and the loop then yields an empty list.
		while (cursor != null && cursor.moveToNext()) {
			ProductColumnVO productColumn = new ProductColumnVO();
			// 按照字段顺序赋值，要跟SQL语句一致
			productColumn.setUid(getStringFromCursor(cursor, 0));
			productColumn.setTitleName(getStringFromCursor(cursor, 1));
			productColumn.setDescription(getStringFromCursor(cursor, 2));
			productColumn.setCommonUrl(getStringFromCursor(cursor, 3));
			productColumn.setPinYinHeadWord(getStringFromCursor(cursor, 4));
			// Column 5 is read only for column id 5, but id is always taken from column 6. Every
			// stored LevelDetailSingle query must therefore keep id at that position.
			if (columnId == 5) {
				productColumn.setManufacturerName(getStringFromCursor(cursor, 5));
			}
			productColumn.setId(getIntegerFromCursor(cursor, 6));
			// Product and catalog ids are copied from the arguments, not read from the row.
			productColumn.setProductId(columnId);
			productColumn.setProductCatalogId(catalogID);
			list.add(productColumn);
		}
		if (cursor != null) {
			cursor.close();
		}
		System.out.println("ProductColumnDAO.SelectProductColumnList()"
				+ (System.currentTimeMillis() - startTime));
		return list;
	}

	/***
	 * 栏目查找分页加载列表
	 * 
	 * @param columnId
	 * @param catalogID
	 * @param pageIndex
	 * @return
	 */
	private Cursor SelectColumnCursor(int columnId, int catalogID,
			String functionNameFlag, int pageIndex) {
		// Returns null when no SQL is stored for this column and function name; otherwise the
		// caller must read and close the returned cursor.
		String sqlStr = FunctionDAO
				.getInstance(mcontext).SelectItemByProductIDAndFunctionName(
						columnId, functionNameFlag);
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			// getColumArray builds the bound arguments from the SQL text, the catalog id and the
			// page index.
			String arr[] = getColumArray(sqlStr, catalogID, pageIndex);
			cursor = TableUtil.RawQuerySql(database, sqlStr, arr);
			close();
		}
		return cursor;
	}

	/***
	 * 栏目查找，不用分页加载列表
	 * 
	 * @param columnId
	 * @param functionNameFlag
	 * @return
	 */
	private Cursor SelectColumnCursor(int columnId, String functionNameFlag) {
		String sqlStr = FunctionDAO
				.getInstance(mcontext).SelectItemByProductIDAndFunctionName(
						columnId, functionNameFlag);
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			// Runs with no bound arguments, so the stored SQL must have no placeholders.
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			close();
		}
		return cursor;
	}

	/***
	 * 获取栏目所有的记录数
	 * 
	 * @param columnId
	 * @return
	 */
	public int CountProductColums(int columnId, int catalogID) {
		int count = 0;
		String sqlStr = FunctionDAO
				.getInstance(mcontext).SelectItemByProductIDAndFunctionName(
						columnId, "LevelDetailSingleCount");
		if (sqlStr != null) {
			String arr[] = getColumArray(sqlStr, catalogID, 0);
			open(false);
			Cursor cursor = TableUtil.RawQuerySql(database, sqlStr, arr);
			// Keeps column 0 of the last row. 0 is returned when no SQL is stored or no row comes
			// back.
			while (cursor.moveToNext()) {
				count = getIntegerFromCursor(cursor, 0);
			}
			cursor.close();
			close();
		}
		return count;
	}

	/***
	 * 根据搜索关键字拿到对应内容
	 * 
	 * @param searchValue
	 * @param columnId
	 * @param pageIndex
	 * @return
	 */
	public List<ProductColumnVO> getSearchListData(String searchValue,
			int columnId, int pageIndex) {
		ProductColumnVO productColumn = null;
		List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
		String sqlStr = FunctionDAO
				.getInstance(mcontext).SelectItemByProductIDAndFunctionName(
						columnId, "Search");
		// The normalized text, not the raw keyword, is what getColumArray binds into both the
		// search query and its count.
		String searchValueValue = QuiteSearchSpace(searchValue);
		if (sqlStr != null) {
			String arr[] = getColumArray(sqlStr, searchValueValue, pageIndex);
			open(false);
			Cursor cursor = TableUtil.RawQuerySql(database, sqlStr, arr);
			while (cursor.moveToNext()) {
				productColumn = new ProductColumnVO();
				productColumn.setUid(getStringFromCursor(cursor, 0));
				productColumn.setTitleName(getStringFromCursor(cursor, 1));
				productColumn.setDescription(getStringFromCursor(cursor, 2));
				productColumn.setCommonUrl(getStringFromCursor(cursor, 3));
				productColumn.setPinYinHeadWord(getStringFromCursor(cursor, 4));
				// Search rows carry the catalog id in column 5, unlike the list query, which takes
				// it from the argument.
				productColumn.setProductCatalogId(getIntegerFromCursor(cursor,
						5));
				// 医疗器械特有字段
				if (columnId == 5) {
					productColumn.setManufacturerName(getStringFromCursor(
							cursor, 6));
				}
				// 临床指南添加guideId字段
				if (columnId == 6) {
					productColumn.setGuideDirId(getIntegerFromCursor(cursor, 6));
				}
				// Column 6 holds the manufacturer name for column id 5 and the directory id for
				// column id 6, and it is skipped for any other id. id is always read from column
				// 7.
				productColumn.setId(getIntegerFromCursor(cursor, 7));
				productColumn.setProductId(columnId);
				productColumnList.add(productColumn);
			}
			cursor.close();
			close();
		}
		return productColumnList;
	}

	/***
	 * 获取搜索结果列表总记录数量
	 * 
	 * @param searchValue
	 *            :搜索关键词
	 * @param columnId
	 *            :栏目cid
	 * @return
	 */
	public int getSearchListDataCount(String searchValue, int columnId) {
		int count = 0;
		String sqlStr = FunctionDAO
				.getInstance(mcontext).SelectItemByProductIDAndFunctionName(
						columnId, "SearchCount");
		String searchValueValue = QuiteSearchSpace(searchValue);
		if (sqlStr != null) {
			String arr[] = getColumArray(sqlStr, searchValueValue, 0);
			open(false);
			Cursor cursor = TableUtil.RawQuerySql(database, sqlStr, arr);
			// Only column 0 of the first row is used; the result is 0 if no SQL is stored or no
			// row comes back.
			if (cursor.moveToNext()) {
				count = getIntegerFromCursor(cursor, 0);
			}
			cursor.close();
			close();
		}
		return count;
	}

	/***
	 * 去掉搜索关键字首尾空白，并将中间的空白替换为%
	 * 
	 * @param searchValue
	 * @return
	 */
	private String QuiteSearchSpace(String searchValue) {
		// Null is returned unchanged. For example, "  heart  rate " trims to "heart  rate", and
		// the two-space run becomes a single "%", giving "heart%rate".
		if (searchValue != null) {

			String searchRegex = "\\s{1,}";
			searchValue = searchValue.trim().replaceAll(searchRegex, "%");
		}
		return searchValue;
	}

	/**
	 * Maps twelve columns by position; column 6 is turned into a Date through FromatDate, which
	 * yields null for empty text.
	 */
	private CalculatorVO getCalculatorVO(Cursor cursor) {
		return new CalculatorVO(
				getIntegerFromCursor(cursor, 0),
				getStringFromCursor(cursor, 1),
				getIntegerFromCursor(cursor, 2),
				getStringFromCursor(cursor, 3),
				getStringFromCursor(cursor, 4),
				getIntegerFromCursor(cursor, 5),
				FromatDate(getStringFromCursor(cursor, 6)),
				getStringFromCursor(cursor, 7),
				getStringFromCursor(cursor, 8),
				getIntegerFromCursor(cursor, 9),
				getIntegerFromCursor(cursor, 10),
				getStringFromCursor(cursor, 11));
	}

	/***
	 * 
	 * @param dateStr
	 *            :dateString
	 * @return Date
	 */
	private Date FromatDate(String dateStr) {
		Date date = null;
		// Null or empty text gives null. Anything else uses the deprecated Date(String) parser,
		// which throws IllegalArgumentException on text it cannot read.
		if (dateStr == null || "".equals(dateStr)) {
			return date;
		}
		date = new Date(dateStr);
		return date;
	}

}
