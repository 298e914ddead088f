/*
 * Carries out a remote file-management event. The event JSON is parsed into a FileManagerEntity,
 * which maps a path type and an optional relative path to a directory under an app or storage
 * location. doAction then lists that directory, walks its whole tree, or deletes its contents. It
 * builds a nested map of names to FileInfo records and sub-maps, serializes it to JSON and reports
 * it with code 1. The listener from doCompleteListener must be set before doAction, since doAction
 * uses it without a check.
 */
package com.welveza.ralph.action;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welveza.ralphlib.TaskMan;
import com.welveza.ralphlib.action.Action;
import com.welveza.ralphlib.module.BaseResult;
import com.welveza.ralphlib.module.Report;
import com.welveza.ralphlib.onTaskCompleteListener;
import com.welveza.xslimagelib.util.UserSystemUtil;
import com.obleren.base.utils.io.BaseIOPlusUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileManager implements Action {
    public static final int ACTION = 4;
    private onTaskCompleteListener onTaskCompleteListener;

    public void doAction(Context context, BaseResult.Event event) {
        FileManager.FileManagerEntity entity = TaskMan.getOnPrepareInfoListener().onJsonString2Object(event.getEventJson(), FileManagerEntity.class);
        // Null when the path type is unlisted or the relative path escapes its base; getFileInfo
        // then returns a map holding only the action key.
        File dir = FileManagerEntity.getFilePath(entity.pathType, entity.path);
        Map<String, Object> map;
        // Type 1 lists the direct children. Type 2 deletes the direct children and then the
        // directory. Type 0, or any other value, walks the full tree without deleting anything.
        switch (entity.type) {
            case FileManagerEntity.GET_FILE_INFO:
                map = getFileInfo(dir, false, false);
                break;
            case FileManagerEntity.DELETE_FILE:
                map = getFileInfo(dir, false, true);
                break;
            case FileManagerEntity.DEFAULT:
            default:
                map = getFileInfo(dir, true, false);
        }
        String status = null;
        if (map != null) {
            status = TaskMan.getOnPrepareInfoListener().onObject2JsonString(map);
        }
        // The report carries the event uid, code 1 and the JSON, and is passed on together with
        // the event's rule.
        onTaskCompleteListener.onComplete(new Report(event.getUid(), 1)
                .setResultStr(status), event.getEventRule());
    }

    // isChild: walk the whole tree; otherwise only the direct children are listed
    private static Map<String, Object> getFileInfo(File file, boolean isChild, boolean isDelete) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", isDelete ? "delete" : "getFileList");
        // A null or missing target returns only the action entry, with no file listing.
        if (file != null && file.exists()) {
            serachFileChild(map, file, isChild, isDelete);
        }
        return map;
    }

    private static void serachFileChild(Map<String, Object> result, File fileChild, boolean isChild, boolean isDelete) {
        if (isChild) {
            serachFileChild(result, fileChild, isDelete);
        } else {
            serachFileWithoutChild(result, fileChild, isDelete);
        }
    }

    /**
     * Recursive walk: each directory becomes a nested map keyed by its name and each file becomes
     * a FileInfo, so cache/a.txt gives {cache: {a.txt: FileInfo}}. With isDelete set, children are
     * deleted before their directory, because File.delete only removes empty directories.
     */
    private static void serachFileChild(Map<String, Object> result, File fileChild, boolean isDelete) {
        if (fileChild.isDirectory()) {
            Map<String, Object> childMap = new HashMap<>();
            result.put(fileChild.getName(), childMap);
            File[] files = fileChild.listFiles();
            // listFiles returns null on an I/O error or a permission failure. The directory then
            // stays as an empty map and is not deleted.
            if (files == null) return;
            for (int i = 0; i < files.length; i++)
                serachFileChild(childMap, files[i], isDelete);
            if (isDelete)
                fileChild.delete();
        } else {
            FileInfo fileInfo = new FileInfo(fileChild);
            result.put(fileChild.getName(), fileInfo);
            // isDelete is left null when deletion succeeds and is set to false only when it fails.
            if (isDelete)
                if (!fileChild.delete())
                    fileInfo.setDelete(false);
        }
    }

    /**
     * One-level variant: every immediate entry of a directory becomes a FileInfo, subdirectories
     * included. Subdirectories get isDir true but their contents are not listed.
     */
    private static void serachFileWithoutChild(Map<String, Object> result, File fileChild, boolean isDelete) {
        if (fileChild.isDirectory()) {
            Map<String, Object> childMap = new HashMap<>();
            result.put(fileChild.getName(), childMap);
            File[] files = fileChild.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                FileInfo fileInfo = new FileInfo(files[i]);
                childMap.put(files[i].getName(), fileInfo);
                // Deleting a non-empty subdirectory fails here and is marked false. The directory
                // delete after the loop then also fails, because something is left inside.
                if (isDelete)
                    if (!files[i].delete())
                        fileInfo.setDelete(false);
            }
            if (isDelete)
                fileChild.delete();
        } else {
            FileInfo fileInfo = new FileInfo(fileChild);
            result.put(fileChild.getName(), fileInfo);
            if (isDelete)
                if (!fileChild.delete())
                    fileInfo.setDelete(false);
        }
    }


    public void doCompleteListener(onTaskCompleteListener onTaskCompleteListener) {
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Fields are boxed so unset values stay null. The File constructor sets exists only to false,
     * length only for files and isDir only for directories.
     */
    public static class FileInfo {
        private static SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        private Boolean exists;
        private Boolean isDelete;
        private Long length;
        private String lastModified;
        private Boolean isDir;

        public Boolean getDir() {
            return isDir;
        }

        public FileInfo setDir(Boolean dir) {
            isDir = dir;
            return this;
        }

        public FileInfo setLength(Long length) {
            this.length = length;
            return this;
        }

        public FileInfo(File file) {
            if (!file.exists())
                exists = false;
            if (file.isFile())
                length = file.length();
            if (file.isDirectory())
                isDir = true;
            // lastModified is 0 for a missing file, so it formats as the epoch in the default time
            // zone.
            lastModified = format.format(file.lastModified());
        }

        public FileInfo() {
        }

        public Boolean getDelete() {
            return isDelete;
        }

        public FileInfo setDelete(Boolean delete) {
            isDelete = delete;
            return this;
        }

        public Boolean isExists() {
            return exists;
        }

        public FileInfo setExists(Boolean exists) {
            this.exists = exists;
            return this;
        }

        public Long getLength() {
            return length;
        }

        public String getLastModified() {
            return lastModified;
        }

        public FileInfo setLastModified(String lastModified) {
            this.lastModified = lastModified;
            return this;
        }
    }

    /**
     * Parsed from the event JSON: type selects the operation, and pathType together with path
     * selects the target.
     */
    public static class FileManagerEntity {
        public static final int DEFAULT = 0;
        public static final int GET_FILE_INFO = 1;
        public static final int DELETE_FILE = 2;
        private int type;
        private static final int PATH_TYPE_DEFAULT = 0;

        private static final int PATH_TYPE_APP_DATA = 1;
        private static final int PATH_TYPE_APP_CACHE = 2;
        private static final int PATH_TYPE_SD_APP_DATA = 3;
        private static final int PATH_TYPE_SD_APP_CACHE = 4;
        private static final int PATH_TYPE_SD_XSL = 5;
        private static final int PATH_TYPE_SD_APP_USER = 6;
        private static final int PATH_TYPE_APP_DB = 7;
        private static final int PATH_TYPE_APP_SP = 8;

        private int pathType;
        private String path;


        /**
         * Resolves the base for pathType, giving null for 0 or any unlisted value, then appends
         * path when it has non-blank text. For example, pathType 2 with "img" gives
         * <cacheDir>/img, while "../x" resolves outside the cache directory and returns null.
         */
        public static File getFilePath(int pathType, String path) {
            File dir = null;
            switch (pathType) {
                case PATH_TYPE_APP_DATA:
                    dir = TaskMan.getApp().getCacheDir().getParentFile();
                    break;
                case PATH_TYPE_APP_CACHE:
                    dir = TaskMan.getApp().getCacheDir();
                    break;
                case PATH_TYPE_SD_APP_DATA:
                    dir = TaskMan.getApp().getExternalCacheDir().getParentFile();
                    break;
                case PATH_TYPE_SD_APP_CACHE:
                    dir = TaskMan.getApp().getExternalCacheDir();
                    break;
                case PATH_TYPE_APP_DB:
                    // the parent of any database path is the databases directory
                    dir = TaskMan.getApp().getDatabasePath("aa").getParentFile();
                    break;
                case PATH_TYPE_APP_SP:
                    // shared_prefs is taken as a sibling of the databases directory under the app
                    // data directory.
                    dir = new File(TaskMan.getApp().getDatabasePath("aa").getParentFile().getParentFile(), "shared_prefs");
                    break;
                case PATH_TYPE_SD_XSL:
                    // On API 29 and above, the app-specific base from BaseIOPlusUtils is used;
                    // below that, a fixed folder on shared external storage.
                    if (Build.VERSION.SDK_INT >= 29) {
                        dir = BaseIOPlusUtils.getBaseFileDir(EPocketApplicationDelegate.getInstance());
                    } else {
                        dir = new File(Environment.getExternalStorageDirectory(), "welveza");
                    }
                    break;
                case PATH_TYPE_SD_APP_USER:
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The same API split applies, using a per-user directory named by the
                        // current user id.
                        dir = BaseIOPlusUtils.makeUserDir(EPocketApplicationDelegate.getInstance(), UserSystemUtil.getCurrentUserId(EPocketApplicationDelegate.getInstance()));
                    } else {
                        File dir1 = new File(Environment.getExternalStorageDirectory(), "welveza");
                        dir = new File(dir1, UserSystemUtil.getCurrentUserId(EPocketApplicationDelegate.getInstance()));
                    }
                    break;
            }
            // A null or blank path returns the base itself, so the operation applies to the whole
            // base directory.
            if (path != null && path.trim().length() != 0) {
                File base = dir;
                dir = new File(dir, path);
                // Both checks are needed: with a null base, new File(null, path) would resolve
                // path on its own.
                if (base == null || !isInside(base, dir))
                    dir = null;
            }
            return dir;
        }

        /**
         * Compares canonical paths, which resolve .. and symlinks. The separator suffix stops
         * /data/cache2 from matching the base /data/cache, and any IOException counts as outside.
         */
        private static boolean isInside(File base, File file) {
            try {
                String basePath = base.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                return filePath.equals(basePath) || filePath.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }


        public int getType() {
            return type;
        }

        public FileManagerEntity setType(int type) {
            this.type = type;
            return this;
        }

        public int getPathType() {
            return pathType;
        }

        public FileManagerEntity setPathType(int pathType) {
            this.pathType = pathType;
            return this;
        }

        public String getPath() {
            return path;
        }

        public FileManagerEntity setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
