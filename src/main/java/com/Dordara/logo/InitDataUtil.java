/*
 * Resolves where the app keeps its data packages, databases and download folders. On API 29 and up
 * it uses the root from FileConstants, and below that a fixed internal package path; deprecated
 * helpers also probe older SD card and system folders. It copies preset packages from the assets
 * folder initPresetData to disk and moves an old system-storage data folder to the SD card. It
 * rebuilds the product database from a zipped asset and runs a semicolon-separated update.sql in
 * one transaction on the main and per-user databases. Most path getters build on
 * getCurrentDataPath, and the batch-update helpers create the tempBatchPackage folder as a side
 * effect.
 */
package com.Dordara.logo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.ZipManager;
import com.Dordara.R;
import com.Dordara.util.FileUtil;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.launch.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitDataUtil {
    /**
     * Created lazily in getInstance. The class has no instance fields, so any instance behaves the
     * same.
     */
    public static InitDataUtil initDataUtil;

    /**
     * Fixed internal path under the app's package data directory; getCurrentDataPath returns it
     * below API 29.
     */
    @Deprecated
    public static final String SysDataPackPath = "/data/data/com.Dordara"
            + File.separator + "ApricotforestEPacketV2";

    /**
     * Computed once at class load from the SD card path reported then, so a card that appears
     * later does not change it.
     */
    @Deprecated
    public static final String SdCardDataPackPath = new SdCardUtil().getSDCardPath()
            + File.separator + "ApricotforestEPacketV2";

    @Deprecated
    public static final String OldSysDataPackPath = "/data/data/com.Dordara"
            + File.separator + "DrarorelEPacket";

    @Deprecated
    public static final String OldSdCardDataPackPath = new SdCardUtil().getSDCardPath()
            + File.separator + "DrarorelEPacket";
    /**
     * Shared by all callers; InitLocalData resets it to empty after it moves the data folder.
     */
    public static String errorMsg = "";

    public static InitDataUtil getInstance() {
        if (initDataUtil == null) {
            initDataUtil = new InitDataUtil();
        }
        return initDataUtil;
    }

    /**
     * 该方法只做测试使用
     *
     * @return
     */
    @Deprecated
    public String getUserDbFolderPath() {
        // Resolves under whichever old folder getOldDataPath picks.
        return getOldDataPath() + File.separator + "userInfo";
    }

    /**
     * 返回某应用下面的商家提供的下载文件路径
     *
     * @return
     */
    public String getDownLoadFileFolderPath() {
        // API 29 is Android 10. From there on, the FileConstants root replaces the probing done by
        // getDownLoadBasePath.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return FileConstants.getRootPath() + File.separator + "wares";
        }
        return getDownLoadBasePath() + File.separator + "wares";
    }

    public String getDiscardDownloadFilePath() {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return FileConstants.getRootPath() + File.separator + "download";
        }
        return getDownLoadBasePath() + File.separator + "download";
    }

    /**
     * 返回系统存储中的下载文件路径（SD卡路径之外的备用位置）
     */
    public String getSysDownloadFilePath() {
        // Always under the internal system path, whatever the API level or SD card state.
        return SysDataPackPath + File.separator + "wares";
    }

    /**
     * 网络版数据库的路径，所在文件夹不存在时创建
     */
    public String InitNetDbFilePath() {
        // mkdirs also creates missing parents. The same file path is returned whether or not
        // creation succeeds.
        File folder = new File(getCurrentDataPath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath() + File.separator + "dordara.db";
    }

    /**
     * 重新从assets导入预置的检验(3)和中药(7)数据包
     */
    public void reset37Data(Context context) {
        try {
            // Only names starting with download3 or download7 are copied, each to a file of the
            // same name in the current data folder, replacing any existing file. An IOException
            // while listing the assets stops the whole loop.
            for (String packageName : context.getAssets().list("initPresetData")) {
                if (packageName.startsWith("download3") || packageName.startsWith("download7")) {
                    ImportAssetsFileToSDCard(context, "initPresetData" + File.separator + packageName,
                            getCurrentDataPath() + File.separator + packageName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统升级包的路径
     */
    public String getSystemUpdateZipFilePath() {
        // Calling this creates tempBatchPackage if it is absent, through
        // getBatchUpdatePackagePath.
        return getBatchUpdatePackagePath() + File.separator + "SystemUpdate.zip";
    }

    /**
     * 删除系统升级留下的临时文件
     */
    public void DeleteSystUpdateVersionFile() {
        // Removes the whole tempBatchPackage folder, including SystemUpdate.zip and update.sql.
        // The getter creates the folder first if it is absent.
        FileUtil.deleteSDCardFolder(new File(getBatchUpdatePackagePath()));
    }

    /**
     * 在数据库 dbPath 上执行升级sql文件中的语句（以分号分隔），全部成功才提交
     */
    public boolean initUpdateNetDbFile(Context context, String dbPath) {
        // Returns false without opening anything when the database file or update.sql is absent.
        if (!new File(dbPath).exists() || !isExistDbUpdateSqlFile()) {
            return false;
        }
        // A null read result is treated the same as a missing script.
        String sql = FileHelper.getInstance().read(new File(getDbUpdateSqlFilePath()));
        if (sql == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            // Blank pieces, such as the text after a trailing semicolon, are skipped. For example,
            // "A; B;" runs A and B only.
            for (String statement : sql.split(";")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            // This only marks the work as successful. The commit happens in endTransaction in the
            // finally block, after the return value is chosen.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                // endTransaction must run before close, and it is skipped when beginTransaction
                // itself failed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    /**
     * 升级每个用户的私有数据库 userInfo/&lt;uid&gt;/&lt;uid&gt;_epocket.db
     */
    public boolean initUpdateAllUserNetDbFile(Context context) {
        // listFiles gives null when userInfo is missing or not a directory; that case counts as
        // complete.
        File[] userFolders = new File(getCurrentDataPath() + File.separator + "userInfo").listFiles();
        boolean complete = true;
        if (userFolders != null) {
            for (File folder : userFolders) {
                // The file is looked up by folder name: folder 42 is checked for 42/42_epocket.db.
                // Folders without such a file are skipped and do not affect the result.
                File userDb = new File(folder, folder.getName() + "_epocket.db");
                if (userDb.exists()) {
                    // &= keeps the loop going after a failure, so every user database is tried.
                    // The result is true only if all existing ones updated.
                    complete &= initUpdateNetDbFile(context, userDb.getPath());
                }
            }
        }
        return complete;
    }

    /**
     * 获取批处理升级包下载路径
     *
     * @return
     */
    public String getBatchUpdatePackagePath() {
        File file = new File(getCurrentDataPath() + File.separator + "tempBatchPackage");
        if (!file.exists()) {
            // mkdir creates only this last folder, so it relies on the current data folder already
            // existing.
            file.mkdir();
        }
        return file.getPath();
    }

    /**
     * 获取批量升级sql文件路径
     *
     * @return
     */
    public String getDbUpdateSqlFilePath() {
        return getBatchUpdatePackagePath() + File.separator + "update.sql";
    }

    public boolean isExistDbUpdateSqlFile() {
        String dbUpdateSqlFilePath = getDbUpdateSqlFilePath();
        File file = new File(dbUpdateSqlFilePath);
        return file.exists();
    }

    /**
     * 获取就版本数据存在的路径
     *
     * @return
     */
    @Deprecated
    public String getOldDataPath() {

        // 没有SD卡时查找系统存储空间，否则查找SD卡存储空间
        if (!new SdCardUtil().checkSDCard()) {
            // 判断旧版（V1)数据是否还存在
            if (FileHelper.getInstance().isAbsolutePackageExist(OldSysDataPackPath))
                return OldSysDataPackPath;
        }
        // SD卡空间内
        else if (FileHelper.getInstance().isAbsolutePackageExist(OldSdCardDataPackPath))
            return OldSdCardDataPackPath;
        // The SD card old path is the fallback whether or not it exists. The internal old path is
        // chosen only when there is no SD card and that folder exists.
        return OldSdCardDataPackPath;
    }

    /**
     * 获取当前版本数据存放的路径
     *
     * @return
     */
    public static String getCurrentDataPath() {
        // From API 29 on, data lives under the FileConstants root; below that, always in the
        // internal package folder, whatever the SD card state.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return FileConstants.getRootPath();
        } else {
            return SysDataPackPath;
        }
    }

    @Deprecated
    public static String getDownLoadBasePath() {
        // 没有SD卡时查找系统存储空间，否则查找SD卡存储空间
        if (!new SdCardUtil().checkSDCard()) {
            // 判断V2版数据是否还存在
            if (FileHelper.getInstance().isAbsolutePackageExist(SysDataPackPath))
                return SysDataPackPath;
        }
        // SD卡空间内
        else if (FileHelper.getInstance().isAbsolutePackageExist(SdCardDataPackPath))
            return SdCardDataPackPath;
        // The SD card path is returned as the fallback even when that folder does not exist.
        return SdCardDataPackPath;
    }

    /**
     * 创建快捷方式
     */
    public void AddShortCut(Context context) {
        PhoneInfoUtils.getInstance(context);

        // A launcher shortcut to LaunchActivity is added only when the check finds none with this
        // label, so repeated calls do not add it again.
        if (!PhoneInfoUtils.hasShortcut(context, "医口袋")) {
            PhoneInfoUtils.getInstance(context).addShortcut(R.drawable.icon_launcher,
                    "医口袋", LaunchActivity.class);
        }
    }

    /**
     * 将Assets中的文件，拷贝到SDCARD中，提供初始数据 assetsPath:要拷贝的资产文件; sdCardPath:要存放至SDCARD中的文件
     */
    public boolean ImportAssetsFileToSDCard(Context context, String assetsPath,
                                            String sdCardPath) {
        // A null asset path returns false before anything is opened.
        if (assetsPath == null)
            return false;
        InputStream inputStream = null;
        try {
            // Every failure from opening the asset to writing the file is caught below and
            // reported as false, including the RuntimeException from SaveInputStreamToFile.
            inputStream = context.getResources().getAssets().open(assetsPath);
            // 获取目标文件的上一级的文件夹
            File targetFile = new File(sdCardPath);
            File parentFile = targetFile.getParentFile();
            // 文件不存在，先创建文件夹
            if (!parentFile.exists()) {
                // Missing parent folders are created only here; an existing parent is used as it
                // is.
                parentFile.mkdirs();
                // The .nomedia entry is added only when the new folder lies inside the V2 data
                // folder.
                if (parentFile.getPath().contains("ApricotforestEPacketV2")) {
                    // 创建完文件夹之后，创建一个.nomedia文件
                    File file = new File(parentFile.getPath() + File.separator
                            + ".nomedia");
                    file.mkdir();
                }
            }
            // 既然存在，就把它保存到SDCARD中
            SaveInputStreamToFile(inputStream, sdCardPath);
        } catch (Exception e) {
            // 未找到资源文件或拷贝出错，返回false;
            return false;
        } finally {
            // A failure while closing the asset stream turns an otherwise successful copy into
            // false.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取Assets中的文件大小 assetsPath:资产文件
     */
    public int getAssetsFileSize(Context context, String assetsPath) {
        if (assetsPath == null)
            return 0;
        InputStream inputStream = null;
        int size = 0;
        try {
            inputStream = context.getResources().getAssets().open(assetsPath);
            // The size is taken from available(), the number of bytes the asset stream reports as
            // readable without blocking. A missing asset gives 0.
            size = inputStream.available();
        } catch (Exception e) {
            // 未找到资源文件，返回0;
            return 0;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                return 0;
            }
        }
        return size;
    }

    /**
     * 将输入流保存至文件
     */
    public void SaveInputStreamToFile(InputStream inputStream, String sdCardPath) {
        FileOutputStream outputStream = null;
        try {
            // Each pass writes only the len bytes actually read, so a final partial chunk is
            // written at its true length.
            byte[] buff = new byte[4 * 1024];
            // FileOutputStream creates or truncates the target, so an existing file is replaced.
            // The parent folder must already exist.
            outputStream = new FileOutputStream(sdCardPath);
            int len;
            // A read or write error stops the copy and is rethrown unchecked. The bytes already
            // written stay and are still flushed and closed.
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (Throwable e) {
            // 写入出错时关闭输出流并抛出异常
            throw new RuntimeException(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                // Flush or close errors are only logged, so they do not fail a copy that has
                // finished.
                e.printStackTrace();
            }

        }
    }

    /**
     * 返回最终将数据导入完成的信息
     *
     */
    public enum ReturnDataState {
        /**
         * InitLocalData and ImportAssetsData return only succeed, reSaveError and unZipError; this
         * class never produces the other values.
         */
        succeed, // 数据的初始化完成
        deleteError, // 删除数据是出错
        downLoadError, // 下载数据时出错
        unZipError,// 解压数据时出错
        reSaveError, // 将数据再次保存时出错
        otherError// 其他类型的错误
    }

    /**
     * 初始化本地数据：系统存储中有数据时转存到SDCARD，否则从assets中导入
     */

    public ReturnDataState InitLocalData(Context context) {
        // 如果SDCARD中没有数据文件夹而系统文件里有数据，就将其转存到SDCARD中；否则将Assets中的数据文件拷贝到SDCARD中
        if (!(new File(SdCardDataPackPath).exists())) {// 如果SDCARD文件中没有数据文件夹
            // The SD folder is missing here. The system copy is moved if there is one and its
            // source deleted after a successful copy. Otherwise the folder is filled from assets.
            if (FileHelper.getInstance().isAbsolutePackageExist(
                    SysDataPackPath)) {// 如果系统文件里有数据
                // 将整个文件夹拷贝到SDCARD文件中
                try {
                    FileHelper.getInstance().copyDirectiory(
                            SysDataPackPath, SdCardDataPackPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The early return skips the deletion below, so the system copy stays in place
                    // when copying fails.
                    return ReturnDataState.reSaveError;
                }
                // 完成之后，将系统文件中的数据删除
                FileHelper.getInstance().deleteDirectory(
                        SysDataPackPath);

                errorMsg = "";
                return ReturnDataState.succeed;
            } else { // 如果系统文件里没有数据，则需要从asset中导入数据
                // ImportAssetsData replaces same-named files, so both branches end with every
                // preset package written into the SD folder.
                return this.ImportAssetsData(context, SdCardDataPackPath);
            }
        } else {
            // SDCARD文件中有数据文件夹，但是这里依然做覆盖处理
            return this.ImportAssetsData(context, SdCardDataPackPath);
        }
    }

    /**
     * 删除当前版本数据文件夹
     */
    public void clearV2Folder()
    {
        // Deletes the whole current data folder, databases and packages together; on API 29 and up
        // this is the FileConstants root.
        File folder = new File(getCurrentDataPath());
        if(folder.exists()){
            FileUtil.deleteSDCardFolder(folder);
        }
    }

    public void clearV2DBFile()
    {
        // Only the main database file is removed; its -journal file, which resetProductDB also
        // deletes, stays.
        File dbFile = new File(getCurrentDataPath() + File.separator + "dordara_v2.db");
        if(dbFile.exists()){
            FileUtil.deleteSDCardFolder(dbFile);
        }
    }

    /**
     * @param context
     * @param SdCardPath //连接将要存储的SDCARD目的路径
     */
    private ReturnDataState ImportAssetsData(Context context, String SdCardPath) {
        try {
            String[] fileNames = context.getAssets().list("initPresetData");
            // Every asset in initPresetData is copied, with no prefix filter.
            // ImportAssetsFileToSDCard returns false instead of throwing, so a file that fails is
            // passed over and the result stays succeed. Only a failure to list the folder yields
            // unZipError.
            for (int i = 0; i < fileNames.length; i++) {
                String packageName = fileNames[i];
                ImportAssetsFileToSDCard(context, "initPresetData" + File.separator + packageName, SdCardPath + File.separator + packageName);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            return ReturnDataState.unZipError;
        } catch (RuntimeException e) {
            return ReturnDataState.unZipError;
        } catch (Exception e) {
            return ReturnDataState.unZipError;
        }
        return ReturnDataState.succeed;
    }

    public void ImportAssets7Data(Context context, String SdCardPath) {
        try {
            String[] fileNames = context.getAssets().list("initPresetData");
            for (int i = 0; i < fileNames.length; i++) {
                String packageName = fileNames[i];
                // Only download7 packages are copied, and listing errors are logged, not returned.
                if (packageName.startsWith("download7")) {
                    ImportAssetsFileToSDCard(context, "initPresetData" + File.separator + packageName, SdCardPath + File.separator + packageName);
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void copyAssetsDataToSdcard(String SdCardPath) {
        try {
            // The application context from the delegate is used rather than a caller's. Every name
            // starting with download is copied, so download3 and download7 packages are both
            // included.
            String[] fileNames = EPocketApplicationDelegate.getInstance().getAssets().list("initPresetData");
            for (int i = 0; i < fileNames.length; i++) {
                String packageName = fileNames[i];
                if (packageName.startsWith("download")) {
                    ImportAssetsFileToSDCard(EPocketApplicationDelegate.getInstance(), "initPresetData" + File.separator + packageName, SdCardPath + File.separator + packageName);
                }
            }
        } catch (IOException exception) {
            // A listing failure is reported to the analytics agent twice, once as a message and
            // once as the exception, and then logged.
            MobclickAgent.reportError(EPocketApplicationDelegate.getInstance(),
                    "Fatal ERROR: ImportAssets37Data error");
            MobclickAgent.reportError(EPocketApplicationDelegate.getInstance(),
                    exception);
            exception.printStackTrace();
        }
    }

    public List<String> getAssetsDataFileNameByProductId(Context context, int productId) throws IOException {
        List<String> list = new ArrayList<>();
        String[] fileNames = context.getAssets().list("initPresetData");
        for (String fileName : fileNames) {
            // This is a substring test, not a prefix match: productId 1 matches download1 and also
            // download12.
            if (fileName.contains("download" + String.valueOf(productId))) {
                list.add(fileName);
            }
        }
        return list;
    }

    /**
     * 获取支付成功后，需要保存的orderinfo的文件夹
     *
     * @return
     */
    public String getBuyOrderInfoFolder(Context context) {
        // Uses the app's private internal files directory, whatever the API level or SD card
        // state.
        return context.getApplicationContext().getFilesDir().getAbsolutePath()
                .toString()
                + File.separator + "buyOrder";
    }

    /**
     * 重置药品数据库和数据
     *
     * @param context
     */
    public static void resetProductDB(Context context) {
        // The old database and its journal are removed before the zip is unpacked, so a leftover
        // journal is never paired with the new database.
        String folderPath = getCurrentDataPath();

        String dbPath = folderPath + File.separator
                + "dordara_v2.db";
        String dbJournalPath = folderPath + File.separator
                + "dordara_v2.db-journal";
        // tempdb holds the copied zip and is written directly inside the data folder.
        String dbUnpackPath = folderPath + "/tempdb";

        // 1.删除原来的版本数据DB
        File dbFile = new File(dbPath);
        File dbJournalFile = new File(dbJournalPath);
        if (dbFile.exists()) {
            FileUtil.deleteSDCardFolder(dbFile);
        }
        if (dbJournalFile.exists()) {
            FileUtil.deleteSDCardFolder(dbJournalFile);
        }
        // 2.从本地asset中拷贝新的数据文件到指定目录中
        File dbUnpackFile = new File(dbUnpackPath);
        try {
            copyBigDataToSD(context, dbUnpackPath);
            // The zip is extracted into the data folder, and then the temporary copy is removed.
            ZipManager.unpack(dbUnpackFile, folderPath);
            dbUnpackFile.delete();
            FileUtil.deleteSDCardFolder(dbUnpackFile);
        } catch (Exception e) {
            // A failure in the copy or unpack is only logged. The old database is already deleted
            // by this point, so the folder can be left without one.
            e.printStackTrace();
        }
    }

    /**
     * 从asset拷贝一个大文件到指定目录中
     */
    private static void copyBigDataToSD(Context context, String strOutFileName) {
        InputStream myInput = null;
        FileOutputStream myOutput = null;

        try {
            myOutput = new FileOutputStream(strOutFileName);
            // A null context falls back to the application instance. The output file is already
            // created at this point, so it exists even if opening the asset fails.
            if (context == null) {
                context = EPocketApplicationDelegate.getInstance();
            }
            myInput = context.getAssets().open(
                    "initPresetData/dordara_v2.zip");
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // The error is rethrown unchecked, so it reaches the catch in resetProductDB.
            throw new RuntimeException(throwable);
        } finally {
            //确保资源的释放

            if (myOutput != null) {
                // Each stream's close failure is logged on its own, so the input stream is still
                // closed when the output close fails.
                try {
                    myOutput.flush();
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
