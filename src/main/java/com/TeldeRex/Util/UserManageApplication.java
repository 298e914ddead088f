package com.TeldeRex.Util;

import android.app.Application;

/**
 * 旧版 Application 的基类
 */
public class UserManageApplication extends Application {
}
