package com.Dordara.DBUtil;

import android.content.Context;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import android.database.sqlite.SQLiteDatabase;

import com.obleren.epocket.utils.PinYinUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers shared by the local database controllers.
 */
public class DBTools {

    /** The older version's user database, copied into EpocketUser on upgrade. */
    private static final String OLD_USER_DB = "user_behavior_v2.db";

    /**
     * Copies the asset assetName (dbName when null) to the file dbName in the app's
     * epocket_database folder. Returns 1 on success, 0 on failure.
     */
    public static int initDBFile(Context context, String dbName, String assetName) {
        File file = new File(context.getDir("epocket_database", Context.MODE_PRIVATE), dbName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName == null ? dbName : assetName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return 0;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Whether the app's data folder holds the file dbName (an older version's database). */
    public static boolean isExistFile(Context context, String dbName) {
        return new File(context.getApplicationInfo().dataDir, dbName).exists();
    }

    /**
     * Copies the older version's database fromName in the app's data folder over the database
     * toName in the epocket_database folder.
     */
    public static void copyFile(Context context, String fromName, String toName) {
        File to = new File(context.getDir("epocket_database", Context.MODE_PRIVATE), toName);
        try {
            FileHelper.getInstance().copyFile(new File(context.getApplicationInfo().dataDir, fromName), to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the older version's database from the app's data folder. */
    public static void deleteFile() {
        new File(EPocketApplicationDelegate.getInstance().getApplicationInfo().dataDir, OLD_USER_DB).delete();
    }

    public static void closeDatabaseQuietly(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes, for a value written into the text of a statement.
     */
    public static String sqliteEscape(String keyWord) {
        return keyWord == null ? null : keyWord.replace("'", "''");
    }

    public static String getPinYin(String text) {
        return PinYinUtil.covertCnTextToPinyin(text, "");
    }

    public static String ChineseToHanYuPinYin(String text) {
        return getPinYin(text);
    }

    public static String getFormatTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A category published within the last 30 days counts as new.
     */
    public static boolean isNewDrugCategory(String pubDate) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(pubDate);
        return System.currentTimeMillis() - date.getTime() < 30L * 24 * 60 * 60 * 1000;
    }
}
