/*
 * Finds .zip archives on disk and unpacks them into the current data directory.
 * AsyncUnZipAllZipFile runs on a new thread, asks queryAllZipFileList for the archives in the data
 * path with depth 1, unpacks each with ZipManager and then deletes it. Both static queries recurse
 * into subdirectories while their count argument, a remaining depth, is non-zero.
 * queryAllStartWithKeyFileList looks at one directory only and filters by name prefix.
 */
package com.Dordara.upgrade;

import android.content.Context;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.ZipManager;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取文件工具类
 * <p>
 */
public class FileDataUpGradeUtil {

    private Context context;

    public FileDataUpGradeUtil() {
    }

    public FileDataUpGradeUtil(Context context) {
        this.context = context;
    }

    /**
     * 在后台解压数据目录下的全部数据包(zip)到数据目录，解压后删除数据包
     */
    public void AsyncUnZipAllZipFile() {
        // The thread reports nothing back, so callers cannot tell when unpacking ends or whether
        // any archive failed.
        new Thread() {
            @Override
            public void run() {
                String dataPath = InitDataUtil.getCurrentDataPath();
                // With count 1, only archives directly in dataPath are found, because
                // subdirectories are visited with count 0 and return empty lists.
                for (String zip : queryAllZipFileList(dataPath, 1)) {
                    // Each archive has its own try, so one failure does not stop the rest, and an
                    // archive is deleted only if unpack returned without throwing.
                    try {
                        ZipManager.unpack(zip, dataPath);
                        FileHelper.getInstance().deleteFile(zip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * 查询指定的目录（包含子目录）下所有的zip文件
     *
     * @param path
     * @param count
     * @return
     */
    public static List<String> queryAllZipFileList(String path, int count) {
        List<String> fileList = new ArrayList<String>();
        // count is the remaining depth: 1 lists the path itself, and 2 adds one level of
        // subdirectories; a negative count never reaches zero, so the whole tree is searched.
        if (count == 0) {
            return fileList;
        }
        File file = new File(path);
        // 获取指定文件夹当下所有的文件
        File[] files = file.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read, and in that
        // case the method returns an empty list.
        if (files == null) {
            return fileList;
        }
        // 开始遍历文件夹
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // 如果是文件夹，递归查询
                fileList.addAll(queryAllZipFileList(files[i].getAbsolutePath(), count - 1));
            } else {// 如果是文件（不是文件夹）
                // The ".zip" test is case-sensitive, so a file named "A.ZIP" is skipped.
                if (files[i].isFile() && files[i].getPath().endsWith(".zip")) {
                    fileList.add(files[i].getAbsolutePath());
                }
            }
        }
        return fileList;
    }


    /**
     * 查询指定目录下指定文件名前缀的文件列表
     *
     * @param path
     * @param count
     * @return
     */
    public static List<String> queryAllZipFileListWithKeyName(String path, int count, String keyName) {
        List<String> fileList = new ArrayList<String>();
        if (count == 0) {
            return fileList;
        }
        File file = new File(path);
        // 获取指定文件夹当下所有的文件
        File[] files = file.listFiles();

        if (files == null) {
            return fileList;
        }
        // 开始遍历文件夹
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // 如果是文件夹，递归查询
                fileList.addAll(queryAllZipFileListWithKeyName(files[i].getAbsolutePath(), count - 1, keyName));
            } else {// 如果是文件（不是文件夹）
                // This is the same walk as queryAllZipFileList, with one more test: the file name,
                // not the full path, must start with keyName.
                if (files[i].isFile() && files[i].getPath().endsWith(".zip") && files[i].getName().startsWith(keyName)) {
                    fileList.add(files[i].getAbsolutePath());
                }
            }
        }
        return fileList;
    }

    /**
     * 查询指定目录下，返回以相应前缀的文件列表 如果没有 返回空list
     *
     * @param path
     * @return
     */
    public List<String> queryAllStartWithKeyFileList(String path,
                                                     String startWithKey) {
        File file = new File(path);
        List<String> storageFileList = new ArrayList<String>();
        // 获取指定文件夹当下所有的文件
        File[] files = file.listFiles();

        if (files == null) {
            return storageFileList;
        }
        // 开始遍历文件夹
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            // Only regular files directly inside path are matched; subdirectories are neither
            // returned nor searched, and any extension qualifies.
            if (files[i].isFile() && name.startsWith(startWithKey)) {
                storageFileList.add(files[i].getAbsolutePath());
            }
        }
        return storageFileList;
    }
}
