/*
 * Manages per-user private data under the current data path's "userInfo" folder, one subfolder per
 * user id. Path getters create missing directories as a side effect. CreateUserDb copies the
 * shared dordara.db into the user's "<uid>_epocket.db" when that file is missing or smaller than
 * the shared one. User id 0 gets no private database: the database path lookup returns the net
 * database path instead.
 */
package com.Dordara;

import android.content.Context;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.logo.InitDataUtil;

import java.io.File;

/**
 * 
 * 用户私有数据保护
 */
public class PersonalPrivateInfoService {
	public static PersonalPrivateInfoService instance =null;
	
	public static PersonalPrivateInfoService getInstance(){
		if(instance==null)
		{
			instance= new PersonalPrivateInfoService();
		}
		return instance;
	}
	
	
	public void CreateUserDb(Context context)
	{
		
		int userid =UserInfoShareprefrence.getInstance(context).getUserId();
		// A stored user id of 0 means no user, so no database is created.
		if(userid!=0)
		{
			CreateUserDb(context, userid);
		}
	}
	
	/***
	 *   新建用户私有数据库（不存在或小于公共库时从公共库复制）
	 * @param userId
	 */
	public void CreateUserDb(Context mcontext,int userId)
	{
		if(userId!=0)
		{
			// Despite its name, this is the copy target: the user's private database path.
			String sourcePath =getPrivateUserDBPath(userId);//构建目标dbfile
			
			String producDb=InitDataUtil.getInstance().getCurrentDataPath()+File.separator+"dordara.db";//构建源dbfile
			boolean existFlag = FileHelper.getInstance().isAbsolutePackageExist(sourcePath);
			File userdb=new File(sourcePath);
			// A user file smaller than the shared one is replaced. Example: a 100 KB user file
			// against a 120 KB dordara.db is copied over again, while a 150 KB user file is left
			// alone.
			if(existFlag==false||userdb.length()<(new File(producDb).length()))
			{
				try {
					FileHelper.getInstance().copyFile(new File(producDb), new File(sourcePath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	
	/***
	 * 
	 *   得到用户信息目录路径，不存在时创建
	 */
	public String getUserInfoPath()
	{
		// Creating the folder if absent means every caller of this path can assume it exists.
		String userInfoPath= InitDataUtil.getInstance().getCurrentDataPath()+File.separator+"userInfo";
		boolean existFlag = FileHelper.getInstance().isAbsolutePackageExist(userInfoPath);
		if(!existFlag)
		{
			 FileHelper.getInstance().createAbsoluteDir(userInfoPath);
		}
		return userInfoPath;
	}
	
	
	private String getPrivateUserInfoPath(int uid)
	{
		FileHelper fileHelper=FileHelper.getInstance();
		// For uid 7 this gives "<data path>/userInfo/7", created if absent.
		String privateUserInfoPath =getUserInfoPath()+File.separator+uid;
		boolean existFlag = fileHelper.isAbsolutePackageExist(privateUserInfoPath);
		if(!existFlag)
		{
			fileHelper.createAbsoluteDir(privateUserInfoPath);
		}
		return privateUserInfoPath;
	}
	
	
	 
	/**
	 * 
	*  获取私有用户数据的数据路径.
	*  @return
	*/
	public String getPrivateUserInfoCompletePath(Context context)
	{
		   int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		   // Returns the directory with a trailing separator. A stored id of 0 still yields and
		   // creates a "userInfo/0/" folder.
		   return getPrivateUserInfoPath( uid)
			   		+File.separator;
		
	}
	
	public String getPrivateUserInfoDbCompletePath(Context context,int uid)
	{
		   String completePathDB="";
		   // uid 0 returns the net database path and creates nothing. Any other uid first ensures
		   // the private copy exists.
		   if(uid == 0){
			   //网库
			   completePathDB = new InitDataUtil().InitNetDbFilePath();
		   }else{
			  // 私有目录
			   CreateUserDb(context, uid);
			   completePathDB = getPrivateUserDBPath(uid);
		   }
		   return completePathDB;
	}
	
	private String getPrivateUserDBPath(int uid)
	{
		// For uid 7 this gives "<data path>/userInfo/7/7_epocket.db".
		return getPrivateUserInfoPath(uid)+File.separator+uid+
				"_epocket.db";
	}

}
