/*
 * Lets SQLite databases be opened by absolute path. Any database name starting with the path
 * separator is taken as a file path and its folders are created, while other names keep the app's
 * usual database directory. Both open overloads go through getDatabasePath and ignore the mode
 * flag.
 */
package com.AlvaTor.Util.DBUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 让数据库名可以是绝对路径：打开该路径下的数据库文件(目录不在时建出)
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        if (name != null && name.startsWith(File.separator)) {
            File file = new File(name);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file;
        }
        // Plain names resolve inside the app's private databases folder.
        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
