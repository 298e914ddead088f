/*
 * Maps each row of the Function_Sql table to one object through ORMLite, holding a product number,
 * a function name, SQL text and two integer settings. Two nested holders supply the values callers
 * pass around. FunctionProductID collects product numbers with a pass-through lookup, and
 * FunctionNameFlag collects the function-name strings. The only logic in the file is matchKey,
 * which leaves its argument as it is.
 */
package com.Dordara.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 功能 表字段对应的object
 * 
 * 
 */
@DatabaseTable(tableName = "Function_Sql")
public class FunctionVO {
	/**
	 * Both constants are spelled exactly like the fields ProductID and FunctionName, which ORMLite
	 * takes as column names by default, so they can name those columns in queries.
	 */
	public static String PRODUCTID="ProductID";
	public static String FUNCTIONNAME="FunctionName";
	/**
	 * Declared without id or generatedId, so ORMLite treats it as an ordinary column and stores
	 * whatever value was set, null included.
	 */
	@DatabaseField
	private Integer id;
	@DatabaseField
	private Integer ProductID;
	@DatabaseField
	private String FunctionName;
	@DatabaseField
	private String SqlText;
	@DatabaseField
	private Integer IsCache;
	@DatabaseField
	private Integer SqlParam;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getProductID() {
		return ProductID;
	}
	public void setProductID(Integer productID) {
		ProductID = productID;
	}
	public String getFunctionName() {
		return FunctionName;
	}
	public void setFunctionName(String functionName) {
		FunctionName = functionName;
	}
	public String getSqlText() {
		return SqlText;
	}
	public void setSqlText(String sqlText) {
		SqlText = sqlText;
	}
	public Integer getIsCache() {
		return IsCache;
	}
	public void setIsCache(Integer isCache) {
		IsCache = isCache;
	}
	public Integer getSqlParam() {
		return SqlParam;
	}
	public void setSqlParam(Integer sqlParam) {
		SqlParam = sqlParam;
	}
	
	/**
	 * 常用ProductID
	 */
	public static class  FunctionProductID
	{
		public static final int productID_0 = 0;//日常工作常备
		public static final int productID_1 = 1;//口袋导诊
		public static final int productID_2 = 2;//口袋医典
		public static final int productID_3 = 3;//民族与防疫
		public static final int productID_4 = 4;//中医
		public static final int productID_5 = 5;//产科
		public static final int productID_6 = 6;//传染病
		public static final int productID_7 = 7;//精神病
		public static final int productID_8 = 8;//药物
		/**
		 * Stands apart from the consecutive 0 to 8 range and is not tested in matchKey.
		 */
		public static final int productID_JinXing = 100;//精行
		
		/**
		 * Every branch assigns key the value it already equals, and a key that matches no branch
		 * falls through untouched, so the result is always the argument. For example matchKey(5)
		 * returns 5, matchKey(100) returns 100 and matchKey(-3) returns -3.
		 */
		public static int matchKey(int key){
			if(key == productID_0)
				key = productID_0;
			else if(key == productID_1)
				key = productID_1;
			else if(key == productID_2)
				key = productID_2;
			else if(key == productID_3)
				key = productID_3;
			else if(key == productID_4)
				key = productID_4;
			else if(key == productID_5)
				key = productID_5;
			else if(key == productID_6)
				key = productID_6;
			else if(key == productID_7)
				key = productID_7;
			else if(key == productID_8)
				key = productID_8;
			return key;
		}
	}
	
	
	/**
	 * 常用方法名
	 */
	public class FunctionNameFlag
	{
		public final static  String MainPage="MainPage"; 
		/*常备- 二级分类*/
		public final static  String data="data"; 
		public final static  String constructure="constructure"; 
		
		public final static  String NewFavoriteTreeProduct="NewFavoriteTreeProduct"; 
		
		/**
		 * Same text as the outer FUNCTIONNAME column constant, so either one can be used.
		 */
		public final static  String  FunctionName="FunctionName";
		public final static  String Search="Search";
		/**
		 * Forms a pair with Search, the same way LevelDetailSingleCount pairs with
		 * LevelDetailSingle.
		 */
		public final static  String SearchCount="SearchCount"; 
		//搜索明细列表
		public final static  String LevelDetailSingle="LevelDetailSingle"; 
		public final static  String LevelDetailSingleCount="LevelDetailSingleCount"; 
		//等级树
		public final static  String ProductLevelTree="ProductLevelTree"; 
		public final static  String RelationList="RelationList"; 
		public final static  String RelationQuestionList="RelationQuestionList"; 
		public final static  String Product="Product"; 
		
		
		public final static  String  DictionarySearchList="DictionarySearchList";
		public final static  String  DictionarySearchRange="DictionarySearchRange";
		
		//指南功能
		public final static  String  GuideLevelTree="GuideLevelTree";
		public final static  String  FavoriteGuideLevelTree="FavoriteGuideLevelTree";
		public final static  String  FavoriteGuideArticle="FavoriteGuideArticle";
		public final static  String  GuideArticle="GuideArticle";
		public final static  String  GuideView="GuideView";
		//我的收藏,目录树详情
		public final static  String  FavoriteLevelTree="FavoriteLevelTree";
		public final static  String  FavoriteTreeDetail="FavoriteTreeDetail";
		
		//下载管理
		public final static  String DownloadEdit="DownloadEdit";
		public final static  String DownloadLevelTree="DownloadLevelTree";
		public final static  String DownloadManageLevelTree="DownloadManageLevelTree";
		public final static  String Guide="Guide";
	}
}
