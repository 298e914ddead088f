/*
 * Serves a medical dictionary and its search history. History rows are written and checked through
 * the ORMLite DAO that the database helper provides. Prefix search runs raw SQL on the shared
 * connection: it first narrows an id range and then fetches entries inside that range. Single
 * entries come either from the database, by id or catalog, or from per-catalog JSON files on
 * external storage.
 */
package com.Dordara.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.OrmSqlite.VO.DictionarySearchHistoryVO;
import com.Dordara.OrmSqlite.VO.MedicalDictionaryVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DictionaryDAO extends BaseDAO{
	
	private Context mcontext;

	public DictionaryDAO(Context c) {
		super(c);
		mcontext = c;
	}

	/**
	 * Adds one history row per call and does not check for duplicates, so callers use isContain to
	 * avoid repeats. Returns false when ORMLite reports an SQLException.
	 */
	public Boolean insert(String searchKey){
    	boolean isFlag = true;
    	DictionarySearchHistoryVO dictionarySearchHistoryVO = new DictionarySearchHistoryVO();
    	dictionarySearchHistoryVO.setSearchKey(searchKey);
    	open(true);
    	try{
    		Dao<DictionarySearchHistoryVO,Integer> dictionaryHistoryDAO = dbOpenHelper.getDictionarySearchHistoryDao();
       		dictionaryHistoryDAO.create(dictionarySearchHistoryVO);
    	}catch(SQLException e){
    		e.printStackTrace();
    		isFlag = false;
    	}
    	close();
    	return isFlag;
    }
	
	/**
	 * True when at least one history row has exactly this searchKey; an SQLException gives false.
	 */
	public Boolean isContain(String searchKey){
    	boolean flag = false;
    	DictionarySearchHistoryVO dictionarySearchHistoryVO = new DictionarySearchHistoryVO();
    	dictionarySearchHistoryVO.setSearchKey(searchKey);
    	try{
    		open(false);
    		Dao<DictionarySearchHistoryVO,Integer> dictionarySearchHistoryDAO = dbOpenHelper.getDictionarySearchHistoryDao();
    		QueryBuilder<DictionarySearchHistoryVO, Integer> builder = dictionarySearchHistoryDAO.queryBuilder();
    		builder.where().eq("searchKey", searchKey);
    		PreparedQuery<DictionarySearchHistoryVO> preparedQuery = builder.prepare();
    		List<DictionarySearchHistoryVO> flist= dictionarySearchHistoryDAO.query(preparedQuery);
    		close();
    		if(!flist.isEmpty())
    		{
    			flag = true;
    		}
    	}catch(SQLException e){
    		e.printStackTrace();
    		flag = false;
    	}
    	return flag;
    }
	
	/**
	 * Returns null for null input. Only the first three characters find the id range: "aspirin"
	 * matches leftItem3 like "asp%", takes the smallest minid and the largest maxid of those rows,
	 * and binds them as the two parameters of the "DictionarySearchList" SQL stored for product 8.
	 * The caller owns the returned open cursor and must close it.
	 */
	public Cursor SelectByChar(CharSequence charSequence)
    {
		Cursor cursor = null;
        if (charSequence == null) {
        	return cursor;
        }
        String sortSql;
        CharSequence prefix;
        // 只取前三个字符查找 id 范围
        if (charSequence.length() <= 3)
            prefix = charSequence;
        else
        	prefix = charSequence.subSequence(0, 3);
        sortSql = "SELECT Min(minid),Max(maxid) FROM medicaldictionary_sort_t where leftItem3 like ? ";
        open(false);
        int minId = 0;
        int maxId = 0;
        cursor = database.rawQuery(sortSql, new String[]{prefix.toString()+"%"});
        if(cursor.moveToNext()){
        	minId = cursor.getInt(0);
        	maxId = cursor.getInt(1);
        }
        cursor.close();
        String sql = FunctionDAO.getInstance(mcontext).SelectItemByProductIDAndFunctionName(8, "DictionarySearchList");
        cursor = database.rawQuery(sql, new String[]{String.valueOf(minId),String.valueOf(maxId)});
        close();
      return cursor;
    }
	   /**
	    * Diagnostic query that prints the Function_Sql row count, the ItemName_old of up to 15
	    * entries with id 0 ("limit 0,15" means offset 0 and count 15), and the elapsed
	    * milliseconds. Errors are printed, not thrown.
	    */
	   public void select(){

	    	long currentMill = System.currentTimeMillis();
	    	Cursor cursor = null;
	    	try{
	    		String sql = "SELECT Count(*) from Function_Sql";
	    		open(false);
	    		int count = 0;
	    		cursor  = database.rawQuery(sql,null);
	    		if(cursor.moveToNext()){
	    			count = cursor.getInt(0);
	    			System.out.println("DictionaryDAO.select()"+count);
	    		}
	    		cursor.close();
	            String itemSql = "select ItemName_old from medicaldictionary where id >="+0+" and id<="+0+" limit 0,15";
	            cursor = database.rawQuery(itemSql,null);
	            close();
	            while(cursor.moveToNext()){
	            	
	            	System.out.println("SearchHistoryDAO.select()"+cursor.getString(0));
	            }
	    		
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	finally{
	    		cursor.close();
	    	}
	    	System.out.println("SearchHistoryDAO.select()"+(System.currentTimeMillis()-currentMill));
	    }
	   
	   /**
	    * The between bound is inclusive at both ends, as SQL BETWEEN is, and an SQLException
	    * leaves the returned list empty.
	    */
	   public List<MedicalDictionaryVO> queryAllDataByShowCatalogId(int showCatalogId){
		   List<MedicalDictionaryVO> mdlist = new ArrayList<MedicalDictionaryVO>();
		   try{
			   this.open(false);
			   Dao<MedicalDictionaryVO,Integer> medicalDictDAO = dbOpenHelper.getMedicalDictionaryDao();
			   QueryBuilder<MedicalDictionaryVO,Integer> queryBuilder = medicalDictDAO.queryBuilder();
			   queryBuilder.where().eq("ShowCatalogId",showCatalogId).and().between("id", 0, 10000);//查找ID 在0和10000之间的 数据
			   PreparedQuery<MedicalDictionaryVO> preparedQuery = queryBuilder.prepare();
			   mdlist.addAll(medicalDictDAO.query(preparedQuery));
			   this.close();
		   }catch(SQLException e){
			   e.printStackTrace();
		   }
		   return mdlist;
	   }
	   
	   /**
	    * 从外部存储的 json 文件读取词条
	    * @param showCatalogId
	    * @param id
	    * @return
	    */
	   public MedicalDictionaryVO queryMedicalDictionaryById(int showCatalogId, int id) {
		   MedicalDictionaryVO medicalDictionaryVO = null;
		   try {
				// For catalog 2 and id 15, the file is 2_15.json in folder 2 under the external
				// storage root.
				String jsonFileName = showCatalogId + "_" + id + ".json";
				String jsonFileFolderPath = Environment.getExternalStorageDirectory().getPath() 
										+ File.separator + showCatalogId; 
				File jsonfile = new File(jsonFileFolderPath + File.separator + jsonFileName);
				String jsonData  = FileHelper.getInstance().read(jsonfile);
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				// Empty file content yields null, and any exception while reading or parsing is
				// printed and also yields null.
				if(!TextUtils.isEmpty(jsonData)){
					medicalDictionaryVO = gson.fromJson(jsonData, MedicalDictionaryVO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return medicalDictionaryVO;
	   }
	   
	   /**
	     * 根据id查询数据库中该条数据的VO
	     * @param id
	     * @return
	     */
	    public MedicalDictionaryVO queryMedicalDicVOById(int id) {
			// Returns the first entry whose id equals the argument, or null when none matches or
			// the query throws SQLException.
			List<MedicalDictionaryVO> mdlist = new ArrayList<MedicalDictionaryVO>();
			try {
				this.open(false);
				Dao<MedicalDictionaryVO,Integer> medicalDictDAO = dbOpenHelper.getMedicalDictionaryDao();
				QueryBuilder<MedicalDictionaryVO,Integer> queryBuilder = medicalDictDAO.queryBuilder();
				queryBuilder.where().eq("id",id);
				PreparedQuery<MedicalDictionaryVO> preparedQuery = queryBuilder.prepare();
				mdlist.addAll(medicalDictDAO.query(preparedQuery));
				this.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return mdlist.isEmpty()?null:mdlist.get(0);
		}
	   
	   
}
