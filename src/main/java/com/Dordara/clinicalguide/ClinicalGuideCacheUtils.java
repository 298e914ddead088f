/*
 * Stores and loads objects with Java serialization in files named by cacheName directly under the
 * app's cache directory. writeObjectToCache and readerObjectFromCache print any exception rather
 * than throwing it, and the reader returns null on failure. ifFileExists and fromCacheDeleteFile
 * build the same path, so one cacheName names one file across all four methods.
 */
package com.Dordara.clinicalguide;

import android.content.Context;

import com.Dordara.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ClinicalGuideCacheUtils {

	/**
	 * 将对象序列化写入缓存目录下的文件
	 */
	public static <T> void writeObjectToCache(Context mcontext, T data,
			String cacheName) {
		FileOutputStream outputStream = null;
		ObjectOutputStream out = null;
		try {
			// Opening the stream creates or truncates the file before anything is written. Data
			// that can't be serialized therefore leaves a partial file, and later reads of it
			// return null.
			outputStream = new FileOutputStream(new File(mcontext.getCacheDir()
					+ File.separator + cacheName));

			out = new ObjectOutputStream(outputStream);
			out.writeObject(data);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从缓存目录下的文件读取对象，失败时返回null
	 */
	public static <T> T readerObjectFromCache(Context mcontext,
			Class<T> clazz, String cacheName) {
		FileInputStream fInStream = null;
		ObjectInputStream objectInputStream = null;
		T obj = null;
		try {

			File tempfile = new File(mcontext.getCacheDir() + File.separator
					+ cacheName);

			fInStream = new FileInputStream(tempfile);
			objectInputStream = new ObjectInputStream(fInStream);
			obj = (T) objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file, bad contents or a close error all give null, so callers can't tell
			// these cases apart from a cached null.
			obj = null;
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (fInStream != null) {
					fInStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				obj = null;
			}

		}
		return obj;

	}

	public static boolean ifFileExists(Context context, String cacheName) {
		File tempFile = new File(context.getCacheDir() + File.separator
				+ cacheName);
		return tempFile.exists();
	}

	public static boolean fromCacheDeleteFile(Context context, String cacheName) {
		File tempFile = new File(context.getCacheDir() + File.separator
				+ cacheName);
		// Returns false without deleting when the file is absent; otherwise returns the result of
		// FileUtil.deleteSDCardFolder.
		return tempFile.exists() && FileUtil.deleteSDCardFolder(tempFile);

	}

}
