/*
 * Intent action strings for broadcasts and screens. ACTION_NETWORK_CHANGED, ACTION_LOG_DELETE and
 * ACTION_FAV_CANCEL start with the package name through TAG; every other action is a fixed
 * literal. A sender and its receiver must use exactly the same string, or the receiver never gets
 * the intent.
 */
package com.obleren.epocket.constants;

public final class IntentConstants {
    /**
     * TAG ends with ".", so ACTION_NETWORK_CHANGED becomes
     * "com.obleren.epocket.constants.ACTION_NETWORK_CHANGED".
     */
    private static final String TAG = IntentConstants.class.getPackage().getName() + ".";

    // 网络变化
    public static final String ACTION_NETWORK_CHANGED = TAG + "ACTION_NETWORK_CHANGED";
    // 日志删除
    public static final String ACTION_LOG_DELETE = TAG + ".ACTION_LOG_DELETE";
    // 取消收藏
    public static final String ACTION_FAV_CANCEL = TAG + ".ACTION_FAV_CANCEL";

    /**
     * ACTION_LOGIN_OUT and ACTION_LOGOUT are different strings, so a receiver registered for one
     * does not get the other.
     */
    public static final String ACTION_LOGIN_OUT = "com.Aprocotforest.ACTION_LOGIN_OUT";

    public static final String ACTION_LOGOUT = "com.Aprocotforest.ACTION_LOGOUT";

    public static final String ACTION_REGISTER_SUCCESS = "com.TeldeRex.registcompletion";

    /**
     * Uses a different prefix from the other login actions, so it is matched only by this exact
     * string.
     */
    public static final String ACTION_LOGIN_STATUS_CHANGED = "xsl.usercenter.login.DONE";

    /**
     * This and the two search actions below start with "IntentConstants." instead of the package
     * name.
     */
    public static final String ACTION_TO_SEARCH_DRUG = "IntentConstants.ACTION_TO_SEARCH_DRUG";

    public static final String ACTION_TO_SEARCH_GUIDE = "IntentConstants.ACTION_TO_SEARCH_GUIDE";

    public static final String ACTION_TO_SEARCH_LITERATURE = "IntentConstants.ACTION_TO_SEARCH_LITERATURE";
}
