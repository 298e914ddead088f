/*
 * Builds product detail rows and related-item lists from SQL text that FunctionDAO returns for a
 * product id and function name. GetProductColumnDetailList runs two such queries. One lists the
 * product's columns (title, alias key, display type and visibility). The other fetches the data
 * rows for a Uid, which become TestVO for product 3 or DrugVO for product 5, and every column is
 * then paired with every item to give ColumnDetailVO entries. Rows are mapped by fixed column
 * positions, so each mapper must match the select list of its stored SQL.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.POJO.DrugVO;
import com.Dordara.POJO.RelationItemVO;
import com.Dordara.POJO.RelationQuestionVO;
import com.Dordara.POJO.TableDescriptionVO;
import com.Dordara.POJO.TestVO;
import com.Dordara.ProductDetail.ColumnDetailVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColumnDetailDAO extends BaseDAO {

	/**
	 * Holds the first instance getInstance creates; later calls get it back with the Context it
	 * was built with, whatever Context they pass.
	 */
	private static ColumnDetailDAO columnDetailDao = null;
	private Context mcontext;
	
	public ColumnDetailDAO(Context c) {
		super(c);
		mcontext = c;
	}

	public static ColumnDetailDAO getInstance(Context c)
    {
        if (columnDetailDao == null){
        	columnDetailDao = new ColumnDetailDAO(c);
        }
        return columnDetailDao;
    }
	
	
/************************************	
 * API
 */
	/**
	 * 
	 * @param productId
	 * @param Uid
	 * @return 生成列表内容
	 */
	public List<ColumnDetailVO> GetProductColumnDetailList(int productId,String Uid)
	{
		// Results are ordered by column: 4 column descriptions and 2 items give 8 entries, both
		// items for the first column, then both for the second. Any productId other than 3 or 5
		// still runs both queries but returns an empty list.
		List<ColumnDetailVO> ColumnDetailvolist = new ArrayList<ColumnDetailVO>();
		
		List<DrugVO> drugList = new ArrayList<DrugVO>();
		List<TestVO> testList = new ArrayList<TestVO>();
		
		//查询列名
		List<TableDescriptionVO> tableDescriptionList = new ArrayList<TableDescriptionVO>();
		// Column descriptions come from the "constructure" SQL bound to productId; a null cursor
		// (no SQL found) leaves the list empty and the loop never runs.
		Cursor columnCursor = SelectColumnCursor(productId);
		while (columnCursor != null && columnCursor.moveToNext()) {
			TableDescriptionVO tableDescription = getTableDescription(columnCursor);
			tableDescriptionList.add(tableDescription);
		}
		if (columnCursor != null) {
			columnCursor.close();
		}
		//查询产品信息
		Cursor dataCursor = SelectColumnCursor(productId,Uid,"data");
		// The data query is the SQL named "data" for this product, with Uid as its one parameter;
		// rows of products other than 3 and 5 are read but discarded.
		while (dataCursor != null && dataCursor.moveToNext()) {
			switch (productId) {
				case 3:
					TestVO test = getTestVO(dataCursor);
					testList.add(test);
					break;
				case 5:
					DrugVO drug = getDrugVO(dataCursor);
					drugList.add(drug);
					break;
				default:
					break;
			}
		}
		if (dataCursor != null) {
			dataCursor.close();
		}
			
		
		//抓取产品内容
		switch (productId) {
			case 3:
				
				for (int i = 0; i < tableDescriptionList.size(); i++) {
					TableDescriptionVO tableDescription = tableDescriptionList.get(i);
					String description = tableDescription.getFieldname();
					String key = tableDescription.getFieldaliasname();
					for (TestVO item:testList) {
						// The column's alias name is passed to currentParam as the key; the
						// returned text is shown under the column's field name.
						String str = item.currentParam(key,item);
						ColumnDetailVO columnDetail = new ColumnDetailVO();
						columnDetail.setTitle(description);
						columnDetail.setContent(str);
						columnDetail.setUid(Uid);
						columnDetail.setProductId(productId);
						columnDetail.setFieldShowType(tableDescription.getFieldshowtype());
						columnDetail.setIsShow(tableDescription.getIsshow());
						ColumnDetailvolist.add(columnDetail);
					}
				}
				break;
			case 5:
				for (int i = 0; i < tableDescriptionList.size(); i++) {
					TableDescriptionVO tableDescription = tableDescriptionList.get(i);
					String description = tableDescription.getFieldname();
					String key = tableDescription.getFieldaliasname();
					for (DrugVO item:drugList) {
						// Same pairing as the test branch, using the drug item's currentParam for
						// each alias.
						String str = item.currentParam(key,item);
						ColumnDetailVO columnDetail = new ColumnDetailVO();
						columnDetail.setTitle(description);
						columnDetail.setContent(str);
						columnDetail.setUid(Uid);
						columnDetail.setProductId(productId);
						columnDetail.setFieldShowType(tableDescription.getFieldshowtype());
						columnDetail.setIsShow(tableDescription.getIsshow());
						ColumnDetailvolist.add(columnDetail);
					}
				}
				break;
			}
				

		return ColumnDetailvolist;
	}
	
	/**
	 * 获取产品的相关问题
	 * @param productId
	 * @return
	 */
	public List<RelationQuestionVO> getRelationQuestionList(int productId, String value){
		List<RelationQuestionVO> data = new ArrayList<RelationQuestionVO>();
		Cursor cursor = null;
		// When no SQL is stored under "RelationQuestionList" for the product, no query runs and
		// the empty list is returned.
		String sql = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(productId,"RelationQuestionList");
		if(sql != null){
			open(false);
			// value is bound as the query's only parameter; the first three columns of each row
			// become one RelationQuestionVO.
			cursor = TableUtil.RawQuerySql(database, sql, new String[]{value});
			while(cursor.moveToNext()){
				RelationQuestionVO vo = getRelationQuestionVO(cursor);
				data.add(vo);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		close();
		return data;
	}
	
	/**
	 * 获取相关产品
	 * @param productId
	 * @return
	 */
	public List<RelationItemVO> getRelationList(int productId, String value){
		List<RelationItemVO> list = new ArrayList<RelationItemVO>();
		// The SQL stored under "RelationList" for the product runs with value as its single
		// parameter; without stored SQL nothing is queried.
		String sql = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(productId,"RelationList");
		Cursor cursor = null;
		if(sql != null){
			open(false);
			cursor = TableUtil.RawQuerySql(database, sql, new String[]{value});
			while(cursor.moveToNext()){
				switch (productId) {
				case 3:
					break;
				case 5:
					break;
				}	
			}	
		}
		
		if(cursor != null){
			cursor.close();
		}
		close();
		return list;
	}


	
	

/***************************************************
 * 辅助函数
 */
	private TableDescriptionVO getTableDescription(Cursor cursor) {
		// Positions 0 to 8 must follow the column order of the "constructure" query. A missing
		// column reads as 0 or null rather than failing. The query has no isPreset column.
		return new TableDescriptionVO(getIntegerFromCursor(cursor, 0),getIntegerFromCursor(cursor, 1),
				getStringFromCursor(cursor, 2),getStringFromCursor(cursor, 3),
				getStringFromCursor(cursor, 4),getIntegerFromCursor(cursor, 5),
				getIntegerFromCursor(cursor, 6),getIntegerFromCursor(cursor, 7), getIntegerFromCursor(cursor, 8), 0);
	}
	
	/**
	 * The column-layout SQL is looked up under product 0 and shared by all products; binding
	 * productId as its parameter selects the product. Returns null when no SQL is stored, which
	 * the caller treats as zero rows, and the caller must close the returned cursor.
	 */
	private Cursor SelectColumnCursor(int productId) {
		Cursor c = null;
		String sql = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(0,"constructure");
		if(sql != null){
			open(false);
			c = TableUtil.RawQuerySql(database, sql, new String[]{String.valueOf(productId)});
			close();
		}
		return c;
	}
	
	/**
	 * Runs the SQL stored for productId under functionNameFlag with columnUId as its only
	 * parameter; returns null when no such SQL exists.
	 */
	private Cursor SelectColumnCursor(int productId,String columnUId,String functionNameFlag) {
		Cursor c = null;
		String sql = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(productId,functionNameFlag);
		if(sql != null)	{
			open(false);
			c = TableUtil.RawQuerySql(database, sql, new String[]{columnUId});
			close();
		}
		return c;
	}

	/**
	 * Reads columns 0 through 42 as strings, in the order the DrugVO constructor takes them; a
	 * column the query lacks becomes null.
	 */
	private DrugVO getDrugVO(Cursor c) {
		return new DrugVO(getStringFromCursor(c, 0),getStringFromCursor(c, 1),
				getStringFromCursor(c, 2),getStringFromCursor(c, 3),
				getStringFromCursor(c, 4),getStringFromCursor(c, 5),
				getStringFromCursor(c, 6),getStringFromCursor(c, 7),
				getStringFromCursor(c, 8),getStringFromCursor(c, 9),
				getStringFromCursor(c, 10),getStringFromCursor(c, 11),
				getStringFromCursor(c, 12),getStringFromCursor(c, 13),
				getStringFromCursor(c, 14),getStringFromCursor(c, 15),
				getStringFromCursor(c, 16),getStringFromCursor(c, 17),
				getStringFromCursor(c, 18),getStringFromCursor(c, 19),
				getStringFromCursor(c, 20),getStringFromCursor(c, 21),
				getStringFromCursor(c, 22),getStringFromCursor(c, 23),
				getStringFromCursor(c, 24),getStringFromCursor(c, 25),
				getStringFromCursor(c, 26),getStringFromCursor(c, 27),
				getStringFromCursor(c, 28),getStringFromCursor(c, 29),
				getStringFromCursor(c, 30),getStringFromCursor(c, 31),
				getStringFromCursor(c, 32),getStringFromCursor(c, 33),
				getStringFromCursor(c, 34),getStringFromCursor(c, 35),
				getStringFromCursor(c, 36),getStringFromCursor(c, 37),
				getStringFromCursor(c, 38),getStringFromCursor(c, 39),
				getStringFromCursor(c, 40),getStringFromCursor(c, 41),
				getStringFromCursor(c, 42));
	}

	/**
	 * Reads columns 0 through 29 as strings, except column 21, which is read as an int and becomes
	 * 0 when absent.
	 */
	private TestVO getTestVO(Cursor c) {
		return new TestVO(getStringFromCursor(c, 0),getStringFromCursor(c, 1),
				getStringFromCursor(c, 2),getStringFromCursor(c, 3),
				getStringFromCursor(c, 4),getStringFromCursor(c, 5),
				getStringFromCursor(c, 6),getStringFromCursor(c, 7),
				getStringFromCursor(c, 8),getStringFromCursor(c, 9),
				getStringFromCursor(c, 10),getStringFromCursor(c, 11),
				getStringFromCursor(c, 12),getStringFromCursor(c, 13),
				getStringFromCursor(c, 14),getStringFromCursor(c, 15),
				getStringFromCursor(c, 16),getStringFromCursor(c, 17),
				getStringFromCursor(c, 18),getStringFromCursor(c, 19),
				getStringFromCursor(c, 20),getIntegerFromCursor(c, 21),
				getStringFromCursor(c, 22),getStringFromCursor(c, 23),
				getStringFromCursor(c, 24),getStringFromCursor(c, 25),
				getStringFromCursor(c, 26),getStringFromCursor(c, 27),
				getStringFromCursor(c, 28),getStringFromCursor(c, 29));
	}
	
	/**
	 * 封装关联问题相关联实体
	 * @param c
	 * @return
	 */
	private RelationQuestionVO getRelationQuestionVO(Cursor c){
		// Columns 0 to 2 are read as strings; a missing one becomes null.
		return new RelationQuestionVO(getStringFromCursor(c, 0),
				getStringFromCursor(c, 1),getStringFromCursor(c, 2));
	}
	
	/**
	 * Returns null for null or empty text; otherwise it parses with the deprecated Date(String)
	 * constructor, which throws IllegalArgumentException for text it cannot parse.
	 */
	private Date FromatDate(String dateStr) {
		Date date = null;
		if (dateStr != null && !"".equals(dateStr)) {
			date = new Date(dateStr);
		}
		return date;
	}

}
