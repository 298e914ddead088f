/*
 * LogoutLoginAsyncTask calls this on the UI thread after it sends its logout broadcast.
 */
package com.TeldeRex;

/**
 * 退出登录完成后的回调
 */
public interface AfterLogoutCallback {
    void afterLogoutData();
}
