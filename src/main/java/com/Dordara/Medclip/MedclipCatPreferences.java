/*
 * Persists the medical case catalog cache string, its request time and the last selected category
 * and parent category ids in the private SharedPreferences file "medclipcat_config". The
 * constructor opens the file and creates one editor that every setter reuses. Each setter commits
 * synchronously before returning. Getters fall back to defaults when a key is absent: "" for the
 * catalog, -1 for the selected id, 1 for the parent id and 0 for the time.
 */
package com.Dordara.Medclip;

import android.content.Context;
import android.content.SharedPreferences;

public class MedclipCatPreferences {

	/**
	 * Listeners are attached to the same file the setters write, so each commit below notifies
	 * them per changed key.
	 */
	public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		if(null != spf) {
			spf.registerOnSharedPreferenceChangeListener(listener);
		}
	}
	
	public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		if(null != spf) {
			spf.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
	private SharedPreferences.Editor editor;
	private SharedPreferences spf;
	private static final String CONFIG_NAME = "medclipcat_config";
	private Context context;

	public MedclipCatPreferences(Context context) {
		this.context = context;
		spf = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		editor = spf.edit();
	}
	
	/**
	 * Removes every key in the file, so all getters return their defaults afterwards.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}
	public void setMedclipCatlogCache(String Catlog){
		editor.putString("MedclipCatlog", Catlog);
		editor.commit();
	}
	public String getMedclipCatlogCache(){
		return spf.getString("MedclipCatlog", "");
	}
	
	public void setMedclipCatLogTime(long value){
		editor.putLong("lastMedclipCatLog_ReqTime", value);
		editor.commit();
	}
	
	public void setLastSelectCataId(int id){
		editor.putInt("lastSelectId", id);
		editor.commit();
	}
	
	public int getLastSelectCataId(){
		return spf.getInt("lastSelectId", -1);
	}
	
	public void setLastSelectPCataId(int id){
		editor.putInt("lastSelectPId", id);
		editor.commit();
	}
	
	public int getLastSelectPCataId(){
		return spf.getInt("lastSelectPId", 1);
	}
	
	public long getMedclipCatLogTime(){
		return spf.getLong("lastMedclipCatLog_ReqTime", 0l);
	}
	

}
