/*
 * Builds the app's storage folder layout as strings when the class is first initialised.
 * getRootPath picks the base folder: on Android Q and later, the folder that BaseIOPlusUtils
 * returns for the application; before Q, a ROOT_DIR folder on external storage. Every other path
 * is built by adding a short subfolder name to an earlier path, and each ends with a separator so
 * a file name can be added directly. Because this runs in static initialisers, on Q and later the
 * EPocketApplicationDelegate instance must already exist when this class is first used.
 */
package com.obleren.epocket.constants;

import android.os.Build;
import android.os.Environment;

import com.obleren.base.utils.io.BaseIOPlusUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.File;

public final class FileConstants {

    public static final String EPUB_EXTENSION_NAME = ".epub";
    public static final String PDF_EXTENSION_NAME = ".pdf";
    public static final String NCC_EXTENSION_NAME = ".json";
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int.
     */
    public static final int HTTP_CACHE_MAX_SIZE = 200 * 1024 * 1024;

    public static final String ROOT_DIR = "ApricotforestEPacketV2";

    /**
     * The paths below read ROOT_PATH, so it must stay above them; Java rejects a static
     * initialiser that refers forward to a field declared later.
     */
    public static final String ROOT_PATH = getRootPath();
    public static final String ROOT_LOG_PATH = ROOT_PATH + "logs" + File.separator;
    public static final String CRASH_LOG_PATH = ROOT_LOG_PATH + "crash/";
    public static final String ROOT_CACHE_PATH = ROOT_PATH + "c" + File.separator;
    public static final String ROOT_IMAGE_PATH = ROOT_PATH + "i" + File.separator;
    public static final String ROOT_AUDIO_PATH = ROOT_PATH + "a" + File.separator;
    public static final String ROOT_VIDEO_PATH = ROOT_PATH + "v" + File.separator;
    // 下载数据目录
    public static final String ROOT_DOWNLOAD_PATH = ROOT_PATH + "wares" + File.separator;
    /**
     * Before Q the share folder sits directly under external storage, next to ROOT_DIR rather than
     * inside it; on Q and later it is a subfolder of the base folder.
     */
    public static final String ROOT_SHARE_PATH = getRootSharePath();
    private static final String APP_ASSETS_DATA_RELATIVE_PATH =
            "wares" + File.separator + "assets" + File.separator;
    public static final String ROOT_APP_ASSETS_DATA_PATH = ROOT_PATH + APP_ASSETS_DATA_RELATIVE_PATH;

    public static final String ROOT_SETTINGS_PATH = ROOT_PATH + "s" + File.separator;
    /**
     * The %s is filled with String.format, e.g. String.format(HOTFIX_PATCH_PATH, "x") gives
     * ROOT_PATH + "patch/x/patch.jar".
     */
    public static final String HOTFIX_PATCH_PATH = ROOT_PATH + "patch" + File.separator + "%s" + File.separator + "patch.jar";

    public static final String DRUG_CACHE_PATH = ROOT_CACHE_PATH + "d" + File.separator;
    public static final String HTTP_CACHE_PATH = ROOT_CACHE_PATH + "h" + File.separator;

    public static String getRootPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getAbsolutePath returns no trailing separator, so one is added here to match the
            // pre-Q branch.
            return BaseIOPlusUtils.getBaseFileDir(EPocketApplicationDelegate.getInstance()).getAbsolutePath() + File.separator;
        }
        return Environment.getExternalStorageDirectory() + File.separator + ROOT_DIR + File.separator;
    }

    public static String getRootSharePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return BaseIOPlusUtils.getBaseFileDir(EPocketApplicationDelegate.getInstance()).getAbsolutePath() + File.separator + "XSLShare" + File.separator;
        }
        return Environment.getExternalStorageDirectory() + File.separator + "XSLShare" + File.separator;
    }

}
