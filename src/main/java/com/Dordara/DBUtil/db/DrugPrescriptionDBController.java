/*
 * Loads prescription rows from the Prescription table of the shared EpocketDB database and
 * decrypts fields with a key read from app resources. getInstance builds one instance on first
 * use. Its constructor fetches the EpocketDB singleton and the key string, which
 * getDrugPrescriptionByID then passes to DrugPrescriptionBean.initData along with the cursor.
 * Queries hold EpocketDB.lockObj, the same lock ProductDBController uses, and close their handle
 * in finally. The static helpers decodeDes and getBASE64 need no instance: the first turns Base64
 * ciphertext into UTF-8 text, and the second Base64-encodes a string.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.AlvaTor.BASE64.BASE64Encoder;
import com.AlvaTor.BASE64.Md5Encrypt;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.Dordara.DBUtil.Bean.DrugPrescriptionBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.R;

public class DrugPrescriptionDBController {
	private EpocketDB epocketDB;
	private static DrugPrescriptionDBController instance;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Key handed to each bean's initData; it is assigned only in the constructor.
	 */
	private String AES_KEY;
	
	public static DrugPrescriptionDBController getInstance() {
		// The first call creates the instance with the application delegate as Context; later
		// calls reuse it and its cached key.
		if(instance == null){
			instance = new DrugPrescriptionDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}
	
	// 数据库字段
	public static final String	DrugPrescription_ID	= "ID";
	public static final String	DrugPrescription_PID	= "PID";
	public static final String	DrugPrescription_OriginalRecord	= "OriginalRecord";
	public static final String	DrugPrescription_Elucldation	= "Elucldation";
	public static final String	DrugPrescription_EnglishAliasName	= "EnglishAliasName";
	public static final String	DrugPrescription_AliasName	= "AliasName";
	public static final String	DrugPrescription_Name	= "Name";
	public static final String	DrugPrescription_PinYin	= "PinYin";
	public static final String	DrugPrescription_PinYinForAliasName	= "PinYinForAliasName";
	public static final String	DrugPrescription_UpdateDate	= "UpdateDate";
	public static final String	DrugPrescription_PinYinHeadWordForAliasName = "PinYinHeadWordForAliasName";
	public static final String	DrugPrescription_PinYinHeadWordForName = "PinYinHeadWordForName";
	public static final String	DrugPrescription_EnglishName = "EnglishName";
	public static final String	DrugPrescription_AuditStatus= "AuditStatus";
	public static final String	DrugPrescription_PubDate= "PubDate";
	public static final String	DrugPrescription_Source= "Source";
	
	/**
	 * Column-name constants like those above; within this class only DrugPrescription_ID appears
	 * in a query.
	 */
	public static final String	DrugPrescription_Verse= "Verse";
	public static final String	DrugPrescription_Modification= "Modification";
	public static final String	DrugPrescription_Administration= "Administration";
	public static final String	DrugPrescription_Ingredients= "Ingredients";
	public static final String	DrugPrescription_SyndromeDifferentiation= "SyndromeDifferentiation";
	public static final String	DrugPrescription_Indications= "Indications";
	public static final String	DrugPrescription_ModernResearch= "ModernResearch";
	public static final String	DrugPrescription_Cautions= "Cautions";
	public static final String	DrugPrescription_SelectedRecords= "SelectedRecords";
	public static final String	DrugPrescription_ModernApplication = "ModernApplication";
	public static final String	DrugPrescription_Functions = "Functions";
	
	private DrugPrescriptionDBController(Context context){
		epocketDB = EpocketDB.getInstance();
		sqLiteDatabase = epocketDB.getSQLiteDatabase();
		// Read through the Context's resources, so a missing string resource would throw here,
		// during getInstance.
		AES_KEY = context.getResources().getString(R.string.welveza_user_aeskey);
	}
	
	/**根据ID获取方剂
	 * @param ID
	 * @return DrugPrescriptionBean
	 */
	public DrugPrescriptionBean getDrugPrescriptionByID(int ID){
		synchronized (EpocketDB.lockObj) {
			DrugPrescriptionBean drugPrescriptionBean = null;
			SQLiteDatabase sqlLiteDatabase = null;
			try{
				sqlLiteDatabase = epocketDB.getSQLiteDatabase();
				// Matches on the ID column; at most the first matching row is turned into a bean.
				Cursor cursor= sqlLiteDatabase.query("Prescription", null, DrugPrescription_ID+" = ? ",new String[]{String.valueOf(ID)},null,null,null);
				if(cursor!=null){
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							drugPrescriptionBean = new DrugPrescriptionBean();
							// initData is given the cursor positioned at the first row, together
							// with AES_KEY.
							drugPrescriptionBean.initData(cursor, AES_KEY);
						}
					}
					cursor.close();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}finally{
				DBTools.closeDatabaseQuietly(sqlLiteDatabase);
			}
			// null when no row has this ID or when an exception was caught.
			return drugPrescriptionBean;
		}
	}
	
	
    /** 
     * AES解密 
     */  
    public static String decodeDes(String base64, String password) {// 返回解密后的数据   
		String str = null;
		try {
			// Steps: Base64 text to bytes, then decryption of those bytes with the Md5Encrypt.md5
			// digest of password as the key, then the plain bytes read as UTF-8.
			byte[] byteContent = AES_ForAndroid.parseBase64Str2Byte(base64);
			byte[] strByte = AES_ForAndroid.decrypt(byteContent, Md5Encrypt.md5(password));
			str = new String(strByte, "utf-8");
		} catch (Exception e) {
			// getStackTrace only fetches the trace and prints nothing, so any failure just leaves
			// str as null.
			e.getStackTrace();
		}
		// null when Base64 parsing, decryption or the charset conversion threw.
		return str;
     }  

    public static String getBASE64(String s) 
	 {  
	  String str = null;  
	  // Null input returns null without creating an encoder.
	  if (s == null)   
	   return null;  
	  // s.getBytes() uses the platform default charset before the bytes are encoded.
	  str = (new BASE64Encoder()).encode(s.getBytes());//返回Base64编码过的字节数组字符串  
	  return str;  
	 }  
}
