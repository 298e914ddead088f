/*
 * Keeps one-way boolean flags in named private SharedPreferences files. insertData sets a key to
 * true and writes it synchronously, and getIsSelectedData reads it back, defaulting to false for
 * keys never set. The constants name such files.
 */
package com.Dordara.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public class DBDataUtil{
	public static final String CLINICAL_GUIDE_ISSEL = "clinical_guide_issel";
	public static final String LITERATURE_NAME = "literature_issel";	//标记学习文献库是否已经查过
	public static final String MEDICLIP_FILE_NAME = "medclip_issel";//标记临床问答和科研助手是否查过
	
	public static void insertData(String key,String fileName){
		SharedPreferences preferences = EPocketApplicationDelegate.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The stored value is always true and no method here clears a key, so a flag that has been
		// set stays set.
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	public static boolean getIsSelectedData(String key,String fileName){
		SharedPreferences preferences = EPocketApplicationDelegate.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
}
