/*
 * Keeps app settings and cached data in a private SharedPreferences file named by CONFIG_NAME:
 * three boolean flags, JSON cache strings for the catalog and recommendations with their request
 * times, and a credit total. The constructor opens the file and one Editor, and every setter
 * reuses that editor. Each setter puts one key and commits at once, so the value is on disk when
 * the call returns. Getters return false, an empty string or 0 for keys never written. Listeners
 * registered here are told of changes to this file.
 */
package com.Dordara.Book;

import android.content.Context;
import android.content.SharedPreferences;

public class BooKFreePreferences {

	private static final String CONFIG_NAME = "bookfree_config";

	private Context context;

	/**
	 * Created once in the constructor and shared by every setter, so each commit also writes any
	 * puts still pending on it.
	 */
	private SharedPreferences.Editor editor;

	private SharedPreferences spf;

	/**
	 * The listener is passed straight to SharedPreferences; unregister with the same instance to
	 * stop callbacks.
	 */
	public void registerChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener simpleOnSharedPreferenceChangeListener) {
		if (spf != null)
			spf.registerOnSharedPreferenceChangeListener(simpleOnSharedPreferenceChangeListener);
	}

	public void unRegisterChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener simpleOnSharedPreferenceChangeListener) {
		if (spf != null)
			spf.unregisterOnSharedPreferenceChangeListener(simpleOnSharedPreferenceChangeListener);
	}

	public BooKFreePreferences(Context context) {
		this.context = context;
		spf = this.context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		editor = spf.edit();
	}

	/**
	 * Removes every key in this file, including both caches, timestamps and the credit total, then
	 * commits synchronously.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	public void setIsFree(boolean isFree) {

		editor.putBoolean("isFree", isFree);

		editor.commit();
	}

	public boolean getIsFree() {

		return spf.getBoolean("isFree", false);

	}

	public void setIsOpen(boolean isOpen) {

		editor.putBoolean("isOpen", isOpen);

		editor.commit();
	}

	public boolean getIsOpen() {

		return spf.getBoolean("isOpen", false);

	}

	public void setSharedbook(boolean sharedbook) {
		editor.putBoolean("sharedbook", sharedbook);
		editor.commit();
	}

	public boolean getSharedbook() {
		return spf.getBoolean("sharedbook", false);
	}

	/**
	 * Pairs with setBookCatalogTime; the cache and its request time are separate keys, so callers
	 * must update both.
	 */
	public void setBookCatalogCache(String bookcatalogJsonCache) {
		editor.putString("bookcatalog", bookcatalogJsonCache);
		editor.commit();
	}

	public String getBookCatalogCache() {
		return spf.getString("bookcatalog", "");
	}

	public void setRecommendCache(String RecommendJsonCache) {
		editor.putString("recommendCache", RecommendJsonCache);
		editor.commit();
	}

	public String getRecommendCache() {
		return spf.getString("recommendCache", "");
	}

	public void setBookCataLogTime(long reqTime) {
		editor.putLong("lastBookCataLog_ReqTime", reqTime);
		editor.commit();
	}

	/**
	 * Returns 0 when no catalog request time was ever stored.
	 */
	public long getBookCataLogTime() {
		return spf.getLong("lastBookCataLog_ReqTime", 0);
	}

	public void setRecommendTime(long reqTime) {
		editor.putLong("lastBookRecommend_ReqTime", reqTime);
		editor.commit();
	}

	public long getRecommendTime() {
		return spf.getLong("lastBookRecommend_ReqTime", 0);
	}

	public void setTotalCredit(int totalCredit) {
		editor.putInt("totalCredit", totalCredit);
		editor.commit();
	}

	public int getTotalCredit() {
		return spf.getInt("totalCredit", 0);
	}

}
