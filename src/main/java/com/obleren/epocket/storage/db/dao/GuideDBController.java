/*
 * Moves the current user's guide records from the older download-record store into
 * tb_download_history, then deletes guide files on disk that have no matching download entry.
 * moveOldHistoryData runs both steps in that order. It reads the records for product 6 and
 * rewrites each one whose local file exists and whose name is non-empty as a GuideItemBean row
 * through insertGuide. It then deletes the old guide records and starts the folder cleanup. The
 * cleanup compares file base names with guide ids on an RxJava io thread.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.Dordara.logo.InitDataUtil;
import com.google.gson.Gson;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 向导库
 */

public class GuideDBController {
    private EpocketUserDB epocketUserDB;
    private static GuideDBController instance;

    private GuideDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    /**
     * Built lazily on the first call; every later call returns that same instance.
     */
    public static GuideDBController getInstance() {
        if (instance == null) {
            instance = new GuideDBController(EPocketApplicationDelegate.getInstance());
        }

        return instance;
    }

    /**
     * 迁移向导历史记录数据
     */
    public void moveOldHistoryData() {
        List<DownLoadRecordBean> guideRecords = DownLoadRecordDBController.getInstance()
                .getRecordsByProdcutID(6,
                        UserRepository.getInstance().getUserId());
        // An empty record list skips migration and the old-record delete but still reaches the
        // file cleanup.
        if (!ListUtils.isEmpty(guideRecords)) {
            for (int i = 0; i < guideRecords.size(); i++) {
                if (guideRecords.get(i) != null) {
                    // A record that fails this check (no local file or a blank name) is not
                    // migrated, yet the delete after the loop still removes it.
                    if (existGuide(guideRecords.get(i))) {
                        GuideItemBean guideItemBean = new GuideItemBean();
                        guideItemBean.setId(guideRecords.get(i).getDownloadItemID());
                        guideItemBean.setGuideName(guideRecords.get(i).getGuideName());
                        guideItemBean.setOrganization(guideRecords.get(i).getOrganization());
                        guideItemBean.setYear(guideRecords.get(i).getYear());
                        insertGuide(guideItemBean);
                    }
                } else {
                    // A null entry ends the whole method at once: later records are not migrated,
                    // the old records are not deleted and the file cleanup does not run.
                    return;
                }
            }
            // Runs only after every record has been looked at, so the source rows disappear only
            // once their copies are inserted.
            DownLoadRecordDBController.getInstance().deleteGuideDownLoadRecord(UserRepository.getInstance().getUserId());
        }
        removeGuideFileIfNotInDownloadDB();
    }

    /**
     * 删除不在db{@link DownloadHistoryDao}中的guide文件
     */
    private static void removeGuideFileIfNotInDownloadDB() {
        // The guide folder is the download root plus the guide product id; files in it are matched
        // by name to guide ids below.
        String guideDownLoadPath = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator +
                MenuCategory.MENU_CATEGORY_GUIDE.getProductId();
        File guideDownLoadFolder = new File(guideDownLoadPath);
        final File[] guideFiles = guideDownLoadFolder.listFiles();
        // listFiles returns null when the folder is missing or cannot be listed, so either case,
        // or an empty folder, ends the cleanup before any Rx work starts.
        if (!guideDownLoadFolder.exists() || guideFiles == null || guideFiles.length == 0) {
            return;
        }

        // combineLatest pairs the one-time file array with each list the download-history
        // observable emits, so every such list triggers a fresh pass over the same files. The
        // combine and the deletes run on the io scheduler, and this method returns without
        // waiting.
        Observable.combineLatest(Observable.just(guideFiles), DownloadHistoryDao.getGuideInDownloadDB(),
                new Func2<File[], List<GuideItemBean>, List<File>>() {
                    @Override
                    public List<File> call(File[] guideFiles, List<GuideItemBean> guideItemBeans) {
                        // With no guides recorded, every file in the folder is chosen for
                        // deletion.
                        if (ListUtils.isEmpty(guideItemBeans)) {
                            return Arrays.asList(guideFiles);
                        } else {
                            List<File> mostFiles = new ArrayList<File>();
                            for (File guideFile : guideFiles) {
                                String guideFileName = guideFile.getName();
                                // Only the part before the first dot is compared: "1234.pdf" and
                                // "1234.v2.pdf" both become "1234" and are kept while a guide with
                                // id 1234 is recorded, and a name without a dot is compared whole.
                                if (guideFileName.contains(".")) {
                                    guideFileName = guideFileName.substring(0, guideFileName.indexOf("."));
                                }
                                boolean isInDownloadDB = false;
                                for (GuideItemBean guideItemBean : guideItemBeans) {
                                    if (guideFileName.equals(String.valueOf(guideItemBean.getId()))) {
                                        isInDownloadDB = true;
                                        break;
                                    }
                                }
                                if (!isInDownloadDB) {
                                    mostFiles.add(guideFile);
                                }
                            }
                            return mostFiles;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<File>>() {
                    @Override
                    public void onNext(List<File> strings) {
                        super.onNext(strings);
                        for (File file : strings) {
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }
                });
    }

    /**
     * 向导文件是否存在于本地且名称不为空
     */
    private boolean existGuide(DownLoadRecordBean guideRecord) {
        return GuideUtils.existLocalGuide(guideRecord.getDownloadItemID()) &&
                !TextUtils.isEmpty(guideRecord.getGuideName());
    }

    /**
     * 插入向导历史数据
     */
    void insertGuide(GuideItemBean item) {
        // Each call adds a new row; nothing here looks for an existing row with the same item id.
        // EXTRA_INFO stores the whole bean as Gson JSON, while DOWNLOAD_ID and STATUS_ are the
        // same fixed values for every migrated row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("DOWNLOAD_ID", 0);
        contentValues.put("ITEM_ID", String.valueOf(item.getId()));
        contentValues.put("USER_ID", UserRepository.getInstance().getUserId());
        contentValues.put("ITEM_TYPE", DownloaderTaskManager.ITEM_TYPE_GUIDE);
        contentValues.put("FILE_PATH", GuideUtils.getLocalPath(item.getId()));
        contentValues.put("EXTRA_INFO", new Gson().toJson(item));
        contentValues.put("STATUS_", 6);
        DBHelper.getUserDatabase().insert("tb_download_history", contentValues);
    }
}
