/*
 * Reads guide, guide-directory and guide-article rows from the local SQLite database and maps each
 * row by position into a value object. Some queries are fixed SQL text in this class. Others are
 * fetched from FunctionDAO as SQL strings, keyed by a column id and a function name, and run with
 * bound arguments. Each query opens the database with open(false) and calls close() afterwards,
 * and the calling method closes any cursor it reads. One lazily created instance is shared through
 * getInstance.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.POJO.GuideArticleVO;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideDAO extends BaseDAO {

	/**
	 * Shared instance created on the first getInstance call; later calls return it and ignore
	 * their context argument.
	 */
	private static GuideDAO guideDao = null;
	/**
	 * Kept so FunctionDAO can be reached to fetch the stored SQL texts.
	 */
	private Context mcontext;

	public GuideDAO(Context context) {
		super(context);
		mcontext = context;
	}

	public static GuideDAO getInstance(Context context) {
		if (guideDao == null) {
			guideDao = new GuideDAO(context);
		}
		return guideDao;
	}

	/**
	 * Returns the directory rows under parentId within guideId, using the SQL stored under
	 * GuideLevelTree for columnId. The two placeholders are bound with guideId first and then
	 * parentId, and an empty list comes back when no SQL is stored.
	 */
	public List<GuideDirVO> SelectGuideLevelTreeList(int columnId,
			int parentId, int guideId) {
		List<GuideDirVO> list = new ArrayList<GuideDirVO>();
		Cursor cursor = SelectColumnCursor(columnId, guideId, parentId,
				"GuideLevelTree");
		if (cursor == null) return list;
		while (cursor.moveToNext()) {
			// columnId and guideId are copied into every VO from the arguments, not read from the
			// row.
			GuideDirVO guidDir = getGuideDirVO(cursor, columnId, guideId);
			list.add(guidDir);
		}
		cursor.close();
		return list;
	}

	/**
	 * Looks up one directory by its id, parent id and guide id with fixed SQL. If several rows
	 * match, the loop leaves the last one, and null is returned when none do.
	 */
	public GuideDirVO SelectGuideDirVO(int columnId, String parentCatalogId,
			int guideID, String guideDirID) {
		open(false);
		GuideDirVO guidDir = null;
		String sqlStr = "SELECT * FROM Guide_Dir where id=? and parentId=? and guideId=?;";
		Cursor cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{
				guideDirID, parentCatalogId, String.valueOf(guideID) });
		while (cursor.moveToNext()) {
			guidDir = getGuideDirVO(cursor, columnId, guideID);
		}
		if (cursor != null)
			cursor.close();
		close();
		return guidDir;
	}

	/**
	 * Only the first row is mapped. With no stored SQL or no row, the caller gets the empty
	 * GuideArticleVO from the no-argument constructor, never null.
	 */
	public GuideArticleVO SelectGuideArticleContent(int columnId, int guideId) {
		GuideArticleVO guidArticle = new GuideArticleVO();
		Cursor cursor = SelectColumnCursor(columnId, guideId, "GuideArticle");
		if (cursor == null) return guidArticle;
		if (cursor.moveToNext()) {
			guidArticle = getGuideArticleVO(cursor);
		}
		cursor.close();
		return guidArticle;
	}

	/**
	 * 查找包含指定目录的指南
	 * 
	 * @param dirId
	 * @return
	 */
	public GuideVO SelectGuideByguideDirId(int dirId) {
		GuideVO guide = null;
		open(false);
		// The subquery collects the guide id of every directory row with this id. Only the first
		// matching guide row is mapped, and null is returned otherwise.
		String sqlStr = "select * from guide g where g.id in (select distinct d.guideId from guide_dir d where d.id=?)";
		Cursor cursor = TableUtil.RawQuerySql(database, sqlStr,
				new String[] { String.valueOf(dirId) });
		if (cursor.moveToNext()) {
			guide = getGuideVO(cursor);
		}
		cursor.close();
		close();
		return guide;
	}

	/**
	 * Maps every row but returns only the first. Returns null both when no SQL is stored under
	 * Guide and when the query yields nothing.
	 */
	public GuideVO SelectGuideVOById(int columnId, int guideId) {
		List<GuideVO> list = new ArrayList<GuideVO>();
		Cursor cursor = SelectColumnCursor(columnId, guideId, "Guide");
		if (cursor == null) return null;
		while (cursor.moveToNext()) {
			GuideVO guide = getGuideVO(cursor);
			list.add(guide);
		}
		cursor.close();
		return list.isEmpty() ? null : list.get(0);
	}
	public GuideDirVO SelectGuideDirVOById(int columnId, int guideId, int guideDirID) {
		List<GuideDirVO> list = new ArrayList<GuideDirVO>();
		String sqlStr = null;
		Cursor cursor=null;
		 // The lookup uses the directory id alone. columnId and guideId only fill the VO's last
		 // two fields, so they are never checked against the row.
		 sqlStr = "SELECT * FROM Guide_Dir where id=?;";
		 if(sqlStr != null){
	    	open(false);
		 cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{ String.valueOf(guideDirID)});
		 }
		while (cursor.moveToNext()) {
			GuideDirVO guideDir = getGuideDirVO(cursor, columnId, guideId);
			list.add(guideDir);
		}
		cursor.close();
		close();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns all rows of the GuideView query for guideId in query order, or an empty list if no
	 * SQL is stored.
	 */
	public List<GuideVO> SelectGuideColumnList(int columnId, int guideId) {
		List<GuideVO> list = new ArrayList<GuideVO>();
		Cursor cursor = SelectColumnCursor(columnId, guideId, "GuideView");
		if (cursor == null) return list;
		while (cursor.moveToNext()) {
			GuideVO guide = getGuideVO(cursor);
			list.add(guide);
		}
		cursor.close();
		return list;
	}

	/**
	 * Fetches the SQL stored for columnId and functionNameFlag and runs it with the argument array
	 * that getColumArray builds from the text, the id and page index 0. Returns null when no SQL
	 * is stored; otherwise the caller must read and close the cursor.
	 */
	private Cursor SelectColumnCursor(int columnId, int id,
			String functionNameFlag) {
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(columnId,
						functionNameFlag);
		Cursor cursor = null;
		if (sqlStr != null) {
			String[] columArr = getColumArray(sqlStr, id, 0);
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, columArr);
			close();
		}
		return cursor;
	}

	/**
	 * Binds exactly two placeholders, guideId then parentId, so the stored SQL must take them in
	 * that order.
	 */
	private Cursor SelectColumnCursor(int columnId, int guideId, int parentId,
			String functionNameFlag) {
		String sqlStr = FunctionDAO.getInstance(mcontext)
				.SelectItemByProductIDAndFunctionName(columnId,
						functionNameFlag);
		Cursor cursor = null;
		if (sqlStr != null) {
			open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[] {
					String.valueOf(guideId), String.valueOf(parentId) });
			close();
		}
		return cursor;
	}

	/**
	 * Replaces the text of id with 0 inside the three showCatalogId columns of guide guideid.
	 * Every placeholder except the last receives id, and the last receives guideid. The text holds
	 * four '?', so if countStr counts them, id=7 and guideid=3 give the arguments 7, 7, 7, 3. This
	 * write uses open(true), unlike the reads.
	 */
	@Deprecated
	public void DeleteGuideDownLoadItem(int id, int guideid) {

		// 更新SQL
		String sqlStr = "update Guide set showCatalogId = replace(showCatalogId,?,0) ,showCatalogId2 = replace(showCatalogId2,?,0),showCatalogId3 = replace(showCatalogId3,?,0) where id =?";
		// 获取SQL中列值的数量
		int countVal = countStr(sqlStr, "?", 0);
		// 给对应列赋值
		java.util.List<String> list = new ArrayList<String>();
		for (int i = 0; i < countVal - 1; i++) {
			list.add(String.valueOf(id));
		}
		// guideid must go last to match the trailing "id =?" condition; a placeholder added after
		// it would receive id instead.
		list.add(String.valueOf(guideid));
		String[] selectionArgs = new String[countVal];
		// 列表对象转换为String数组对象
		selectionArgs = list.toArray(selectionArgs);
		open(true);
		TableUtil.ExecuteSql(database, sqlStr, selectionArgs);
		close();
	}

	/**
	 * Maps columns 0 to 33 by position into the GuideVO constructor, so the query must return the
	 * guide table's columns in exactly this order and with these integer and string positions.
	 */
	private GuideVO getGuideVO(Cursor cursor) {
		return new GuideVO(Integer.valueOf(getIntegerFromCursor(
				cursor, 0)), getStringFromCursor(cursor, 1),
				getStringFromCursor(cursor, 2), getStringFromCursor(cursor, 3),
				getStringFromCursor(cursor, 4), getStringFromCursor(cursor, 5),
				getStringFromCursor(cursor, 6), getStringFromCursor(cursor, 7),
				getStringFromCursor(cursor, 8), getStringFromCursor(cursor, 9),
				getStringFromCursor(cursor, 10),
				getStringFromCursor(cursor, 11),
				Integer.valueOf(getIntegerFromCursor(cursor, 12)),
				getStringFromCursor(cursor, 13), getStringFromCursor(cursor, 14),
				getStringFromCursor(cursor, 15), getStringFromCursor(cursor, 16), 
				getStringFromCursor(cursor, 17), getStringFromCursor(cursor, 18),
				Integer.valueOf(getIntegerFromCursor(cursor, 19)),
				getStringFromCursor(cursor, 20), getStringFromCursor(cursor, 21),
				Integer.valueOf(getIntegerFromCursor(cursor, 22)),
				getStringFromCursor(cursor, 23), getStringFromCursor(cursor, 24),
				Integer.valueOf(getIntegerFromCursor(cursor, 25)),
				Integer.valueOf(getIntegerFromCursor(cursor, 26)), 
				getStringFromCursor(cursor, 27),
				Integer.valueOf(getIntegerFromCursor(cursor, 28)),
				Integer.valueOf(getIntegerFromCursor(cursor, 29)), 
				Integer.valueOf(getIntegerFromCursor(cursor, 30)),
				getStringFromCursor(cursor, 31), getStringFromCursor(cursor, 32),
				Integer.valueOf(getIntegerFromCursor(cursor, 33)));

	}

	/**
	 * Reads columns 0 to 10 by position; productId and guideId are appended from the caller, not
	 * from the row.
	 */
	private GuideDirVO getGuideDirVO(Cursor cursor, int productId, int guideId) {
		return new GuideDirVO(
				Integer.valueOf(getIntegerFromCursor(cursor, 0)),
				getStringFromCursor(cursor, 1),
				Integer.valueOf(getIntegerFromCursor(cursor, 2)),
				Integer.valueOf(getIntegerFromCursor(cursor, 3)),
				Integer.valueOf(getIntegerFromCursor(cursor, 4)),
				getStringFromCursor(cursor, 5),
				Integer.valueOf(getIntegerFromCursor(cursor, 6)),
				getStringFromCursor(cursor, 7),
				Integer.valueOf(getIntegerFromCursor(cursor, 8)),
				Integer.valueOf(getIntegerFromCursor(cursor, 9)),
				Integer.valueOf(getIntegerFromCursor(cursor, 10)),
				Integer.valueOf(productId), Integer.valueOf(guideId));

	}

	/**
	 * Reads the eight columns 0 to 7 by position; strings sit at positions 2 to 4 and integers at
	 * all the others.
	 */
	private GuideArticleVO getGuideArticleVO(Cursor cursor) {
		return new GuideArticleVO(
				Integer.valueOf(getIntegerFromCursor(cursor, 0)),
				Integer.valueOf(getIntegerFromCursor(cursor, 1)),
				getStringFromCursor(cursor, 2),
				getStringFromCursor(cursor, 3),
				getStringFromCursor(cursor, 4),
				Integer.valueOf(getIntegerFromCursor(cursor, 5)),
				Integer.valueOf(getIntegerFromCursor(cursor, 6)),
				Integer.valueOf(getIntegerFromCursor(cursor, 7)));

	}

	/***
	 * 
	 * @param dateStr
	 *            :dateString
	 * @return Date
	 */
	private Date FromatDate(String dateStr) {
		Date date = null;
		// Null or empty text gives null. Any other text goes through the deprecated Date(String)
		// parser, which throws IllegalArgumentException on text it cannot read.
		if (dateStr == null || "".equals(dateStr)) {
			return date;
		}
		date = new Date(dateStr);
		return date;
	}
}
