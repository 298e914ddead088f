/*
 * Migrates book records from the legacy MyBook table into tb_download_history, then deletes book
 * files that have no matching history row. moveOldHistoryData reads MyBook under the lock shared
 * with EpocketUserDB. It inserts rows only for the signed-in user's books that exist on disk, then
 * clears MyBook and starts the file cleanup. That cleanup compares the book download folder with
 * the rows from DownloadHistoryDao.getBookInDownloadDB on an io thread.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.Dordara.logo.InitDataUtil;
import com.google.gson.Gson;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookUtil;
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

public class BooKDBController {

    /**
     * Column names of the legacy MyBook table, read by moveOldHistoryData.
     */
    public static final String BOOK_bookID = "bookID";
    public static final String BOOK_BookImage = "BookImage";
    public static final String BOOK_BookName = "BookName";
    public static final String BOOK_downloadDate = "downloadDate";
    public static final String BOOK_BookVersion = "BookVersion";
    public static final String BOOK_userID = "userID";

    private static BooKDBController instance;

    private EpocketUserDB epocketUserDB;

    /**
     * Builds the single instance on the first call, using the application delegate as context;
     * later calls return the same object.
     */
    public static BooKDBController getInstance() {
        if (instance == null) {
            instance = new BooKDBController(
                    EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    private BooKDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    /**
     * Every MyBook row is read oldest download first and then removed, even rows skipped because
     * they belong to another user or have no local file. Any error is printed, and the cursor and
     * database are still closed.
     */
    public void moveOldHistoryData() {
        // 将 MyBook表的数据迁移到 download表中
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                cursor = db.query("MyBook", null, null, null, null, null, BOOK_downloadDate +" ASC");
                if(null != cursor && cursor.moveToFirst()){
                    do {
                        int bookId = cursor.getInt(cursor.getColumnIndex(BOOK_bookID));
                        String bookName = cursor.getString(cursor.getColumnIndex(BOOK_BookName));
                        String imagePath = cursor.getString(cursor.getColumnIndex(BOOK_BookImage));
                        int version = cursor.getInt(cursor.getColumnIndex(BOOK_BookVersion));
                        int userId = cursor.getInt(cursor.getColumnIndex(BOOK_userID));

                        ContentValues values = new ContentValues();
                        values.put("DOWNLOAD_ID", 0);
                        values.put("ITEM_ID", String.valueOf(bookId));
                        // Rows of other users are dropped, so history migrates only for whoever is
                        // signed in when this runs.
                        if(UserRepository.getInstance().getUserId() == userId){
                            values.put("USER_ID", userId);
                            String filePath = BookUtil.getLocalBookPath(bookId);
                            // An empty path from BookUtil means the book file is not on disk, so
                            // no history row is written for it.
                            if(!TextUtils.isEmpty(filePath)){
                                values.put("ITEM_TYPE", DownloaderTaskManager.ITEM_TYPE_BOOK);

                                BookDetailInfo info = new BookDetailInfo();
                                info.setId(bookId);
                                info.setVer(version);
                                info.setCoverImage(imagePath);
                                info.setCnTitle(bookName);
                                String infoStr = new Gson().toJson(info);
                                values.put("EXTRA_INFO", infoStr);
                                values.put("FILE_PATH", filePath);
                                // Status 6 is the value the DownloadHistoryDao history queries
                                // filter on, so migrated books show up in those lists.
                                values.put("STATUS_", 6);
                                DBHelper.getUserDatabase().insert("tb_download_history", values);
                            }
                        }

                    } while (cursor.moveToNext());
                }
                db.delete("MyBook", null, null);
                // Runs after the inserts, so the migrated books are already in tb_download_history
                // when the folder is compared against it.
                removeBookFileIfNotInDownloadDB();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                DBTools.closeDatabaseQuietly(db);
            }
        }

    }

    /**
     * Builds the book folder path from the download root and the book menu category's product id.
     * It returns early when the folder is absent or holds no files.
     */
    private static void removeBookFileIfNotInDownloadDB() {
        //删除不在下载表中的书籍文件
        String bookPath = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + MenuCategory.MENU_CATEGORY_BOOK.getProductId();
        final File bookFolder = new File(bookPath);
        final File[] files = bookFolder.listFiles();
        if (!bookFolder.exists() || files == null || files.length == 0) {
            return;
        }
        Observable<File[]> filesObservable = Observable.just(files);
        Observable<List<BookDetailInfo>> listObservable = DownloadHistoryDao.getBookInDownloadDB();
        // combineLatest pairs the single file array with the one list that first() lets through,
        // so this function runs once.
        Observable.combineLatest(filesObservable, listObservable, new Func2<File[], List<BookDetailInfo>, List<File>>() {
            @Override
            public List<File> call(File[] files, List<BookDetailInfo> bookDetailInfos) {
                // With no book rows at all, every file in the folder is treated as invalid and
                // deleted.
                if (ListUtils.isEmpty(bookDetailInfos)) {
                    return Arrays.asList(files);
                }
                List<File> invalidFiles = new ArrayList<>();

                for (File file : files) {
                    String fileName = file.getName();
                    // 先去掉后缀名
                    if (fileName.contains(".")) fileName = fileName.substring(0, fileName.indexOf("."));
                    boolean isInDownloadDB = false;
                    for (BookDetailInfo book : bookDetailInfos) {
                        if (fileName.equals(String.valueOf(book.getId()))) {
                            isInDownloadDB = true;
                            break;
                        }
                    }
                    if (!isInDownloadDB) invalidFiles.add(file);
                }
                return invalidFiles;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber<List<File>>() {
            @Override
            public void onNext(List<File> invalidFiles) {
                super.onNext(invalidFiles);
                for (File file : invalidFiles) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            }

        });
    }
}
