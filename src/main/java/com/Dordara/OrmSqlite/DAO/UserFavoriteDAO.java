/*
 * Manages the User_Fav table of favorites: adding and removing entries, checking whether an item
 * is favorited, and listing favorited products and item details. It also rebuilds the guide
 * directory tree for favorites. Favorited Guide_Dir rows are walked upward through their parent
 * IDs into comma-separated paths. Those paths are then scanned for the favorited children of a
 * given directory, with GuideDAO supplying each directory record. Query and update methods open
 * the database through BaseDAO, passing true for writes and false for reads, and run their SQL
 * through TableUtil.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.OrmSqlite.TableUtil;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.POJO.UserFavoriteVO;
import com.Dordara.ProductColumn.ProductColumnVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 对收藏列表进行查询、添加和删除
 *
 */
public class UserFavoriteDAO extends BaseDAO
{
	/**
	 * Shared instance made on the first getInstance call; it holds that call's Context for the
	 * FunctionDAO and GuideDAO lookups.
	 */
	private static UserFavoriteDAO userFavoriteDao = null;
	private Context mcontext;
	public UserFavoriteDAO(Context context)
	{
		super(context);
		this.mcontext = context;
	}
	public static UserFavoriteDAO getInstance(Context context)
	{		
		if(userFavoriteDao==null)
		{
			userFavoriteDao = new UserFavoriteDAO(context);
		}	
		return userFavoriteDao;
	}
	
	/**
	 * 向User_Fav表里插入一条数据
	 * @return true表示插入成功，false表示插入失败
	 */
	public boolean InsertItem(int guidArticleId,int productId,int catalogId,int favLable) {
		boolean flag = true;
		try {
			this.open(true);
			String sqlStr = "insert into User_Fav (UID,ProductID,CatalogID,FavLable) values(?,?,?,?);";
			TableUtil.ExecuteSql(database, sqlStr, new String[]{String.valueOf(guidArticleId),String.valueOf(productId),String.valueOf(catalogId),String.valueOf(favLable)});
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			this.close();
		}
		return flag;
	}

	/**
	 * 向User_Fav表里插入一条数据
	 * @return true表示插入成功，false表示插入失败
	 */
	public boolean InsertItem(String Uid,int productId,int catalogID) {
		boolean flag = true;
		try {
			this.open(true);
			String sqlStr = "insert into User_Fav (UID,ProductID,CatalogID) values (?,?,?);";
			TableUtil.ExecuteSql(database, sqlStr, new String[]{Uid,String.valueOf(productId),String.valueOf(catalogID)});
			this.close();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}


	/**
	 * 查询FunctionDAO,获取所有在分类树里有收藏的产品列表
	 * @return List<ProductVO>
	 */
	public List<ProductVO> SelectAllFavoriteProduct() {
		List<ProductVO> productlist = new ArrayList<ProductVO>();
		// The SQL comes from FunctionDAO under product 0 and the name NewFavoriteTreeProduct and
		// must return Product rows in table column order for getProductVO; a null lookup gives an
		// empty list.
		String sqlStr = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(0, "NewFavoriteTreeProduct");
		Cursor cursor = null;
		if(sqlStr != null) {
			this.open(false);
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			while(cursor.moveToNext()) {
				ProductVO product = getProductVO(cursor);
				productlist.add(product);
			}
			cursor.close();
			this.close();
		}
		return productlist;
	}
	
	/**
	 *  根据产品ID查询收藏记录列表
	 * @param productId
	 * @return List<UserFavoriteVO>
	 */
	public List<UserFavoriteVO> SelectItemsByProductID(int productId){
		List<UserFavoriteVO> userFavList = new ArrayList<UserFavoriteVO>();
		Cursor cursor = null ;
		try {
			this.open(false);
			String sqlStr = "SELECT * FROM User_Fav where productId=?;";
			// Every matching User_Fav row is mapped through getUserFavoriteVO; if reading throws,
			// the exception is printed and the rows read so far are returned.
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{String.valueOf(productId)});
			while (cursor.moveToNext()) {
				UserFavoriteVO product = getUserFavoriteVO(cursor);
				userFavList.add(product);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		cursor.close();
		this.close();
		return userFavList;
	}
	/**
	 *  根据产品ID查询收藏的条目列表
	 * @param productId
	 * @return List<ProductColumnVO>
	 */
	public List<ProductColumnVO> SelectFavItemsByProductID(int productId){
		List<ProductColumnVO> productColumnVOList = new ArrayList<ProductColumnVO>();
		Cursor cursor = null ;
		try {
			this.open(false);
			// The per-product SQL is stored in FunctionDAO under FavoriteTreeDetail, so column
			// meanings depend on productId; for every product, column 0 is the UID, 1 the title, 3
			// the catalog ID and 6 the row ID.
			String sqlStr = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(productId, "FavoriteTreeDetail");
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			while (cursor.moveToNext()) {
				ProductColumnVO productColumn = new ProductColumnVO();				
				productColumn.setUid(getStringFromCursor(cursor, 0));
				productColumn.setTitleName(getStringFromCursor(cursor, 1));
				
				// Column 2 changes meaning by product: a URL for products 2 and 4 and a
				// description for 3 and 5. Product 5 also reads a manufacturer name from column 4,
				// and any other product gets neither.
				switch (productId) {
				case 2:
					productColumn.setCommonUrl(getStringFromCursor(cursor, 2));
					break;
                case 3:
                	productColumn.setDescription(getStringFromCursor(cursor, 2));
					break;
                case 4:
                	productColumn.setCommonUrl(getStringFromCursor(cursor, 2));
					break;
				case 5:
					productColumn.setDescription(getStringFromCursor(cursor, 2));
					productColumn.setManufacturerName(getStringFromCursor(cursor, 4));
					break;

				default:
					break;
				}

				productColumn.setId(getIntegerFromCursor(cursor, 6));

				productColumn.setProductCatalogId(getIntegerFromCursor(cursor, 3));
				
				productColumn.setProductId(productId);
				
				productColumnVOList.add(productColumn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return productColumnVOList;
	}
	/**
	 * 通过UID判断某条内容是否已经被收藏,是的话返回true,否则返回false
	 * @param UID
	 * @return boolean
	 */
	public boolean IsFavByItemID(String UID) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			this.open(false);
			String sqlStr = "SELECT * FROM User_Fav where UID=?;";
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{UID});
			// One row is enough to report true, so no count is needed; any exception leaves the
			// result false.
			if(cursor.moveToNext()) {
				flag = true;
				cursor.close();
				this.close();
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return flag;
	}
	/**
	 * 根据UID和productid 获取分类树中该条内容的收藏记录
	 * @param UID
	 * @param productId
	 * @return UserFavoriteVO,没有收藏则为null
	 */
	public UserFavoriteVO getUserFavoriteByItemID(String UID,String productId){
		Cursor cursor = null;
		UserFavoriteVO userFavoriteVO = null;
		try {
			this.open(false);
			String sqlStr = "SELECT * FROM User_Fav where UID=? and  productId=?";
			cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{UID,productId});
			// Every matching row is read and each overwrites the previous one, so with duplicates
			// the last row wins; null means no favorite or an error.
			while (cursor.moveToNext()) {
				userFavoriteVO = getUserFavoriteVO(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return userFavoriteVO;
	}
	/**
	 * Reports whether User_Fav holds at least one row, stopping at the first; an exception counts
	 * as no data.
	 */
	public boolean IsExistFavoriteData(){
		Cursor cursor = null;
		boolean isExit = false;
		try {
			this.open(false);
			String sqlStr = "SELECT * FROM User_Fav;";
			cursor = TableUtil.RawQuerySql(database, sqlStr, null);
			if(cursor.moveToNext()){
				isExit = true;
				cursor.close();
				this.close();
				return isExit;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return isExit;
		
	}
	/**
	 * 获取指定所有收藏分类目录生成路径字符串,分类目录路径的ID用逗号分隔
	 * 如  1,2,3,4,5,6,7
	 * @param guideid 指南ID
	 * @param topParentId 根ID,一般是 “-1”
	 * @return
	 */
	public List<String> getGuideDirCatalogIds(int guideid,String topParentId){
		Cursor cursor = null;
		List<String> guideDirCatalogList = new ArrayList<String>();
		try {
			this.open(false);
			// Each entry is id,parentId of a favorited directory, for example 7,5.
			List<String> favoriteGuideDirList = getFavoriteGuideDir(guideid);
			for (String favoriteGuideDir : favoriteGuideDirList) {
				String[] favoriteGuideDirArray = favoriteGuideDir.split(",");
				String id = favoriteGuideDirArray[0];
				String parentid = favoriteGuideDirArray[1];
				
				boolean blFlag = true;
				StringBuffer guideDirCatalog =new StringBuffer();
				guideDirCatalog.append(id);
				
				// Climbs one parent per loop until the parent equals topParentId or a lookup finds
				// no row. Example with topParentId -1, where 5's parent is 2 and 2's parent is -1:
				// start at 7, append 5, look up 5 giving 2, append 2, look up 2 giving -1, append
				// -1 and stop, giving 7,5,2,-1. A directory whose own parent is the top stays just
				// 7, without the top ID.
				if(!parentid.equals(topParentId)){
					
					String parSqlStr = "select parentid from Guide_Dir where guideid=? and id=?;";
					do {
						
						guideDirCatalog.append(",");
						guideDirCatalog.append(parentid);
						
						if(cursor !=null){
							cursor.close();
						}
						cursor = TableUtil.RawQuerySql(database, parSqlStr, new String[]{String.valueOf(guideid),parentid});
						if(cursor.moveToNext()){
							parentid = getStringFromCursor(cursor, 0);
							if(parentid.equals(topParentId)){
								guideDirCatalog.append(",");
								guideDirCatalog.append(parentid);
								blFlag = false;
							}
						}else{
							// A missing parent row ends the climb, so the path stops at the last
							// ID appended and has no top ID.
							blFlag = false;
						}
					} while (blFlag);
				}
				guideDirCatalogList.add(guideDirCatalog.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return guideDirCatalogList;
	}
	/**
	 * 根据指定指南ID，获取所有收藏的目录
	 * @param guideid
	 * @return List<String>,每项为 "id,parentId"
	 */
	public  List<String> getFavoriteGuideDir(int guideid){
		this.open(false);

		List<String> guideDirCatalogList = new ArrayList<String>();
		// A directory counts as favorited when its id appears as a catalogId in User_fav for this
		// guide; each result is built as id,parentId.
		String sqlStr = "select id,parentId from Guide_Dir where   guideid=? and id in (select catalogId from User_fav);";
		Cursor cursor = TableUtil.RawQuerySql(database, sqlStr, new String[]{String.valueOf(guideid)});
		while (cursor.moveToNext()) {
			String guideDirCatalog = new StringBuilder().append(getStringFromCursor(cursor, 0)).append(",").append(getStringFromCursor(cursor, 1)).toString(); 
			guideDirCatalogList.add(guideDirCatalog);
		}
		if(cursor !=null){
			cursor.close();
		}
		this.close();
		return guideDirCatalogList;
	}
	
	/**
	 * 
	 * 根据指定指南ID 和指定的catalogId 获取收藏的所有子目录
	 * @param productId
	 * @param parentId
	 * @param guideId
	 * @return List<GuideDirVO>
	 */
	public List<GuideDirVO> getFavoriteGuideDirList(int productId,String parentId,int guideId){
		
		List<GuideDirVO> childGuideDirList = new ArrayList<GuideDirVO>();
		// Each path runs from a favorited directory up to the root, such as 7,5,2,-1.
		List<String> guideDirCatalogList = getGuideDirCatalogIds(guideId,"-1");
		
		for(int i = 0;i<guideDirCatalogList.size();i++){
			String[] guideDirCatalog = (guideDirCatalogList.get(i)).split(",");
			//id,parentid
			if(guideDirCatalog.length > 1){
				//先判断收藏的目录ID，是不是规定的parentId。如果相同，则获取该目录的下一级id
				for (int t = guideDirCatalog.length - 1; t > 0; t--) {
					String parstr = guideDirCatalog[t];
					String dirId = guideDirCatalog[t-1];
					if(parstr.equals(parentId)){
						GuideDirVO guideDirVO = GuideDAO.getInstance(mcontext).SelectGuideDirVO(productId,parstr,guideId,dirId);
						childGuideDirList.add(guideDirVO);
					}
				}
			}else if(guideDirCatalog.length == 1){
				String dirId = guideDirCatalog[0];
				GuideDirVO guideDirVO = GuideDAO.getInstance(mcontext).SelectGuideDirVO(productId,parentId,guideId,dirId);
				if(guideDirVO !=null){
					childGuideDirList.add(guideDirVO);
				}
				
			}
		}
		
		//移除list中重复的GuideDirVO
		removeDuplicateWithOrder(childGuideDirList);
			
		return childGuideDirList;
	}

	//去除集合list中重复元素
	 public  void removeDuplicateWithOrder(List<GuideDirVO> list) {  
		        Set<GuideDirVO> set = new HashSet<GuideDirVO>();  
		        List<GuideDirVO> newList = new ArrayList<GuideDirVO>();  
		        for (Iterator<GuideDirVO> iter = list.iterator(); iter.hasNext();) {  
		        	GuideDirVO element = iter.next();  
		        	     if (set.add (element))  
		        	     newList.add (element);  
		               }   
		        list.clear();  
		        list.addAll(newList);  
		        }
	/**
	 * 删除表中的一条数据
	 * @param productId
	 * @param catalogID
	 * @return true表示删除成功，false表示删除失败
	 */
	public boolean DeleteItem(String Uid,int productId,int catalogID) {
		boolean flag = true;
		try {
			this.open(true);
			String sqlStr = "delete from User_Fav where UID=? and  ProductID=? and CatalogID=?;";
			 TableUtil.ExecuteSql(database,sqlStr,new String[]{Uid,String.valueOf(productId),String.valueOf(catalogID)});
			this.close();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	/**
	 * 从收藏记录表中删除一条数据
	 * @return true表示删除成功，false表示删除失败
	 */
	public boolean DeleteItem(int guidArticleId,int productId,int catalogId,int favLable) {
		boolean flag = true;
		try {
			this.open(true);
			String sqlStr = "delete from User_Fav where UID=? and ProductID=? and CatalogID=? and FavLable=?;";
			TableUtil.ExecuteSql(database, sqlStr, new String[]{String.valueOf(guidArticleId),String.valueOf(productId),String.valueOf(catalogId),String.valueOf(favLable)});
			this.close();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Maps by position 0 to 15 in Product table order, the same layout as the ProductDAO mapper.
	 */
	private ProductVO getProductVO(Cursor cursor) {
		ProductVO product = new ProductVO();
		product.setId(getIntegerFromCursor(cursor,0));
		product.setProductclass(getStringFromCursor(cursor,1));
		product.setProductname(getStringFromCursor(cursor,2));
		product.setProductdescription(getStringFromCursor(cursor,3));
		product.setProductlogo(getStringFromCursor(cursor,4));
		product.setDownloadtimes(getIntegerFromCursor(cursor,5));
		product.setMastertable(getStringFromCursor(cursor,6));
		product.setSlavetables(getStringFromCursor(cursor,7));
		product.setDownloadclasstemplate(getStringFromCursor(cursor,8));
		product.setDownloadlisttemplate(getStringFromCursor(cursor,9));
		product.setClasstemplate(getStringFromCursor(cursor,10));
		product.setContenttemplate(getStringFromCursor(cursor,11));
		product.setListtemplate(getStringFromCursor(cursor,12));
		product.setSpecialtype(getStringFromCursor(cursor,13));
		product.setOid(getIntegerFromCursor(cursor,14));
		product.setStatus(getIntegerFromCursor(cursor, 15));
		return product;
	}
	/**
	 * Passes columns 0 to 4 of a User_Fav row, in order as int, string, int, int, string, to the
	 * UserFavoriteVO constructor, so select * must keep that column order.
	 */
	private UserFavoriteVO getUserFavoriteVO(Cursor cursor) {
		return new UserFavoriteVO(
		getIntegerFromCursor(cursor,0),
		getStringFromCursor(cursor,1),
		getIntegerFromCursor(cursor,2),
		getIntegerFromCursor(cursor,3),
		getStringFromCursor(cursor,4)
		);		
	}
	/**
	 * Builds a ProductColumnVO from the first three columns, all read as strings.
	 */
	private ProductColumnVO getProductColumnVO(Cursor cursor) {
		return new ProductColumnVO(
		getStringFromCursor(cursor,0),
		getStringFromCursor(cursor,1),
		getStringFromCursor(cursor,2)
		);		
	}

}
