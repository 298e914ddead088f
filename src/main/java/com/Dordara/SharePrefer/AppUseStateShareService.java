/*
 * Keeps app usage flags and settings in a private "usestate" SharedPreferences file behind a
 * lazily created singleton. It covers first-use and version tracking, one-time login alerts keyed
 * by version code, push and network-limit switches, text size, counters and comment-dialog state.
 * Each getter reads one key with a fallback default, and each setter writes one key with apply(),
 * which updates memory at once and writes to disk in the background. Version checks compare the
 * stored "VersionCode" with the installed version code from PhoneInfoUtils. setUseState must
 * therefore run after a check, or the check keeps reporting a new version.
 */
package com.Dordara.SharePrefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlvaTor.PhoneInfoUtils;

/**
 * 应用使用状态标志
 */
public class AppUseStateShareService extends ShareService {

	/**
	 * When built through getInstance this is the application context, so the cached instance does
	 * not hold an Activity.
	 */
	private Context mcontext;
	private SharedPreferences sharedPreferences = null;
	

	/**
	 * CheckContext throws WelvezaError for a null context. The preferences file is "usestate",
	 * private to the app.
	 */
	public AppUseStateShareService(Context context) {

		mcontext = context;
		CheckContext(mcontext);
		sharedPreferences = mcontext.getSharedPreferences("usestate",
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Created on the first getInstance call. Later calls return this same object whatever context
	 * they pass.
	 */
	public static AppUseStateShareService instance ;

	public static AppUseStateShareService getInstance(Context context) {


		if (instance == null) {

			// context must be non-null here, since getApplicationContext is called on it before
			// the constructor's own check runs.
			instance = new AppUseStateShareService(context.getApplicationContext());

		}

		return instance;

	}


	/**
	 * 设置应用使用标志;
	 * 
	 */
	public void setUseState() {
		String KEY_firstUse = "firstUse";
		String KEY_VersionCode ="VersionCode" ;
		
		CheckSharePreferrence(sharedPreferences);
		
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		
		// The stored true is never read back. Only the presence of the key matters to
		// IsfirstUseState.
		preferencesEditer.putBoolean(KEY_firstUse, true);
		// Records the current version, so IsfirstUseState and
		// isCurrentVersionAndOnPhoneVersionCode return false until the installed version code
		// changes.
		preferencesEditer.putInt(KEY_VersionCode, PhoneInfoUtils.getInstance(mcontext).getVersionCode());
		
		preferencesEditer.apply();
	}
	
	/**
	 * 检查是否初次使用，如果未设置使用标志，或者应用版本有更新，返回true,否则返回false；
	 * 
	 */
	public boolean IsfirstUseState() {


		String KEY_firstUse = "firstUse";
		String KEY_VersionCode ="VersionCode" ;

		int versionCode;
		boolean newVersion = false;
		CheckSharePreferrence(sharedPreferences);
		// Returns true in three cases: no firstUse key, no VersionCode key, or a stored code that
		// differs from the installed one. For example, stored 12 with installed 13 gives true, and
		// stored 13 with installed 13 gives false.
		if (sharedPreferences.contains(KEY_firstUse)) {

			versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();

			if (sharedPreferences.contains(KEY_VersionCode)) {
				if (sharedPreferences.getInt(KEY_VersionCode, 0) != versionCode) {

					newVersion = true;
				}
			} else {

				newVersion = true;
			}
		} else {

			newVersion = true;
		}
		return newVersion;

	}



	public boolean isFirstAlertLoginFav()
	{
			
		CheckSharePreferrence(sharedPreferences);
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		// The version code is part of the key, so each new version reads a fresh key whose default
		// true shows the alert again. For example, version 20 reads "fav_login_alert_20_key".
		String key = "fav_login_alert_"+versionCode+"_key" ;
		
		boolean needAlert = sharedPreferences.getBoolean(key, true);
		
		return needAlert;	
	}
	
	public void setFirstAlertLoginFavStatus()
	{
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "fav_login_alert_"+versionCode+"_key" ;
		
		SharedPreferences.Editor prefEditor =  sharedPreferences.edit();
		// Writing false makes isFirstAlertLoginFav return false for the current version's key
		// only.
		prefEditor.putBoolean(key, false);
		prefEditor.apply();
	}
	
	public boolean isFirstAlertLoginBook()
	{
			
		CheckSharePreferrence(sharedPreferences);
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "book_login_alert_"+versionCode+"_key" ;
		
		boolean needAlert = sharedPreferences.getBoolean(key, true);
		
		return needAlert;
	}
	
	public void setFirstAlertLoginBookStatus()
	{
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "book_login_alert_"+versionCode+"_key" ;
		
		SharedPreferences.Editor prefEditor =  sharedPreferences.edit();
		// Pairs with isFirstAlertLoginBook. The false flag covers only the current version's key.
		prefEditor.putBoolean(key, false);
		prefEditor.apply();
	}
	
	
	/**
	 * Same key string as the local variables in setUseState and IsfirstUseState, so all the
	 * version methods share one stored value.
	 */
	private static final String KEY_VersionCode ="VersionCode" ;
	
	/**
	 * 获得之前应用的版本号，如果没有则为0；
	 * 
	 */
	public int getLastVersionCode() {
		
		int lastVersionCode = 0;
		// Unlike the other getters this one tolerates null preferences and returns 0 instead of
		// throwing.
		if (sharedPreferences != null && sharedPreferences.contains(KEY_VersionCode)) {
			lastVersionCode = sharedPreferences.getInt(KEY_VersionCode, 0);
		}
		return lastVersionCode;
	}
	
	
	public boolean isCurrentVersionAndOnPhoneVersionCode()
	{
		boolean isOk = false;
		
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		
		CheckSharePreferrence(sharedPreferences);
		if (sharedPreferences.contains(KEY_VersionCode)) {
			// True when no version is stored or the stored one differs from the installed one. The
			// result matches IsfirstUseState except that the firstUse key is not checked.
			isOk = (sharedPreferences.getInt(KEY_VersionCode, 0) != versionCode );
		}else {
			isOk = true;
		}	
		
		return isOk;
	}
	
	
	
	private static final String KEY_PUSH_MESSAGE = "KEY_PUSH_MESSAGE";
	
	/**
	 * 是否接收Push message
	 * @return
	 */
	public boolean isPushMessageEnable() 
	{
		CheckSharePreferrence(sharedPreferences);
		// Push messages read as enabled until setPushMessageEnable writes false.
		return sharedPreferences.getBoolean(KEY_PUSH_MESSAGE, true);
	}
	
	/**
	 * 设置是否接收Push message
	 * @param enable
	 */
	public void setPushMessageEnable(boolean enable)
	{
		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putBoolean(KEY_PUSH_MESSAGE, enable);
		preferencesEditer.apply();
	}

	
	/**
	 * 获得2G/3G的限制状态，未设置时为true;
	 * 
	 */
	public boolean get3GNetLimitState() {

		CheckSharePreferrence(sharedPreferences);
		// Same "3GnetLimit" key that Open3GNetLimitState writes. A never-set limit reads as true.
		return sharedPreferences.getBoolean("3GnetLimit", true);
	}

	
	/**
	 * 设置2G/3G下打开限制状态;
	 * 
	 */
	public void Open3GNetLimitState(boolean Open3GNetLimitStateNeeded) {

		String Key_3GNetLimitState = "3GnetLimit";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();

		preferencesEditer.putBoolean(Key_3GNetLimitState,
				Open3GNetLimitStateNeeded);
		preferencesEditer.apply();
	}

	

	/**
	 * 获得手机省流量是否被设置；
	 * 
	 */
	public boolean getPhoneTrafficSettingState() {

		String KEY_phoneTrafficSettingState = "phoneTrafficSettingState";
		boolean phoneTrafficSettingState = false;
		CheckSharePreferrence(sharedPreferences);
		// A missing key and an explicitly stored false both yield false.
		if (sharedPreferences.contains(KEY_phoneTrafficSettingState)) {

			phoneTrafficSettingState = sharedPreferences.getBoolean(
					KEY_phoneTrafficSettingState, false);
		}

		return phoneTrafficSettingState;

	}

	
	/**
	 * 设置手机省流量是否被设置
	 * 
	 */
	public void SetPhoneTrafficSettingState(
			boolean phoneTrafficSettingStateNeeded) {

		String KEY_phoneTrafficSettingState = "phoneTrafficSettingState";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();

		preferencesEditer.putBoolean(KEY_phoneTrafficSettingState,
				phoneTrafficSettingStateNeeded);
		preferencesEditer.apply();

	}

	/**
	 * 获得文字显示尺寸
	 */
	public int getTextSizeStyle() {

		String KEY_TextSizeStyle = "TextSizeStyle";

		int textSize = 0;

		CheckSharePreferrence(sharedPreferences);

		// A missing key yields 0, the same value getInt would default to.
		if (sharedPreferences.contains(KEY_TextSizeStyle)) {
			textSize = sharedPreferences.getInt(KEY_TextSizeStyle, 0);
		}
		return textSize;
	}
	
	
	/**
	 * 请设置文字显示尺寸style
	 */
	public void SetTextSize(int textSize) {
		String KEY_TextSizeStyle = "TextSizeStyle";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();

		preferencesEditer.putInt(KEY_TextSizeStyle, textSize);
		preferencesEditer.apply();
	}

	
	/**
	 * 获得下载更新已读消息数量
	 */
	public int getDownLoadUpdatesNum() {
		String KEY_DownLoadUpdatesNum = "downLoadUpdatesNum";

		int DownLoadUpdatesNum = 0;

		CheckSharePreferrence(sharedPreferences);

		// Returns 0 until SetDownLoadUpdatesNum has stored a count.
		if (sharedPreferences.contains(KEY_DownLoadUpdatesNum)) {

			DownLoadUpdatesNum = sharedPreferences.getInt(
					KEY_DownLoadUpdatesNum, 0);
		}
		return DownLoadUpdatesNum;
	}
	
	
	/**
	 * 设置下载更新已读消息数量
	 */
	public void SetDownLoadUpdatesNum(int DownLoadUpdatesNumNeeded) {

		String KEY_DownLoadUpdatesNum = "downLoadUpdatesNum";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();

		preferencesEditer.putInt(KEY_DownLoadUpdatesNum,
				DownLoadUpdatesNumNeeded);
		preferencesEditer.apply();
	}

	/**
	 * 获得是否发送渠道统计状态
	 */
	public boolean getChannelStaticSendState() {
		String channelState = "channelSend";

		CheckSharePreferrence(sharedPreferences);

		// Defaults to false, so the state reads as not sent until SetChannelStaticSendState(true)
		// is called.
		return sharedPreferences.getBoolean(channelState, false);
	}

	/**
	 * 设置是否发送渠道统计状态
	 */
	public void SetChannelStaticSendState(boolean channelStateNeeded) {

		String channelState = "channelSend";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putBoolean(channelState, channelStateNeeded);
		preferencesEditer.apply();
	}

	/**
	 * 保存是上一次搜索指定搜索的产品
	 * 
	 */
	public void saveCurrentSearchProductSelection(int productId) {

		String currentSearchProductId = "currentSearchProductId";

		CheckSharePreferrence(sharedPreferences);
		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putInt(currentSearchProductId, productId);
		preferencesEditer.apply();
	}

	public int getCurrentSearchProductSelection() {

		String currentSearchProductId = "currentSearchProductId";

		CheckSharePreferrence(sharedPreferences);

		// Returns 0 when no product selection has been saved.
		return sharedPreferences.getInt(currentSearchProductId, 0);

	}

	public void saveCurrentEvaluteVersion(int version) {

		String currentEvaluteVersion = "currentEvaluteVersion";

		CheckSharePreferrence(sharedPreferences);

		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putInt(currentEvaluteVersion, version);
		preferencesEditer.apply();
	}

	public int getCurrentEvaluteVersion() {

		String currentEvaluteVersion = "currentEvaluteVersion";

		CheckSharePreferrence(sharedPreferences);

		// Returns 0 when no version has been saved by saveCurrentEvaluteVersion.
		return sharedPreferences.getInt(currentEvaluteVersion, 0);
	}

	/**
	 * 当前评论框对话框打开次数;
	 * 
	 */
	public int getCurVersionOpenTimes() {

		String curVersionOpenTimes = "curVersionOpenTimes";

		CheckSharePreferrence(sharedPreferences);

		// Raising the count means reading it here and writing the new value back through
		// setCurVersionOpenTimes.
		return sharedPreferences.getInt(curVersionOpenTimes, 0);
	}

	/**
	 * 当前评论框对话框打开次数;
	 * 
	 */
	public void setCurVersionOpenTimes(int times) {

		String curVersionOpenTimes = "curVersionOpenTimes";

		CheckSharePreferrence(sharedPreferences);

		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putInt(curVersionOpenTimes, times);
		preferencesEditer.apply();
	}

	/**
	 * 清除次数;
	 * 
	 */
	public void clearCurVersionOpenTimes() {

		// Writes 0 rather than removing the key, so getCurVersionOpenTimes reads 0 in both cases.
		setCurVersionOpenTimes(0);
	}

	/**
	 * 当前评论框对话框是否已经打开过;
	 * 
	 */
	public boolean getCurVersionIsOpenCommentDialog() {

		String curVersionIsOpenCommentDialog = "curVersionIsOpenCommentDialog";

		CheckSharePreferrence(sharedPreferences);

		// Defaults to false until setCurVersionIsOpenCommentDialog stores a value.
		return sharedPreferences.getBoolean(curVersionIsOpenCommentDialog,
				false);
	}

	/**
	 * 当前评论框对话框是否已经打开;
	 * 
	 */
	public void setCurVersionIsOpenCommentDialog(boolean isOpen) {

		String curVersionIsOpenCommentDialog = "curVersionIsOpenCommentDialog";

		CheckSharePreferrence(sharedPreferences);

		SharedPreferences.Editor preferencesEditer = sharedPreferences.edit();
		preferencesEditer.putBoolean(curVersionIsOpenCommentDialog, isOpen);
		preferencesEditer.apply();
	}
}
