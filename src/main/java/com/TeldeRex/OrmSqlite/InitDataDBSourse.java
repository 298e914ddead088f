/*
 * Creates the database file at InitDataUtil's network database path when no file is there yet, by
 * opening it writable through EPocketsDatabaseHelper and then closing it.
 */
package com.TeldeRex.OrmSqlite;

import android.content.Context;

import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;
import com.Dordara.logo.InitDataUtil;

import java.io.File;

/**
 * 安装网络版数据库 dordara.db（ORMLite，各用户的私有库由它复制而来）：不存在时创建
 */
public class InitDataDBSourse {

    private final Context context;

    public InitDataDBSourse(Context context) {
        this.context = context;
    }

    public void InstallDatabase() {
        String path = InitDataUtil.getInstance().InitNetDbFilePath();
        // An existing file is left as it is, whatever its state.
        if (!new File(path).exists()) {
            EPocketsDatabaseHelper helper = new EPocketsDatabaseHelper(context, path);
            helper.getWritableDatabase();
            helper.close();
        }
    }
}
