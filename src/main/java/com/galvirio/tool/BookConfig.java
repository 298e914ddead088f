/*
 * Stores and reads one long size for each file path in a private preferences file, and returns 0
 * for any path never stored.
 */
package com.galvirio.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * book上次保存的file size
 */
public class BookConfig {
	private static final String ZIP_FILE_SIZE = "zip_file_size";
	
	public final static void insertSize(Context ctx, long size, String filePath){
		SharedPreferences preferences =  ctx.getSharedPreferences(ZIP_FILE_SIZE,
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(filePath, size);
		// commit writes synchronously and blocks the caller until the value is on disk.
		editor.commit();
	}
	
	public final static Long getZipSizeByBookPath(Context ctx, String filePath){
		SharedPreferences preferences =  ctx.getSharedPreferences(ZIP_FILE_SIZE,
		        Context.MODE_PRIVATE);
		return preferences.getLong(filePath, 0L);
	}
}
