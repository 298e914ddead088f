/*
 * Reads and writes tb_download_history through the shared user database, where each row stores a
 * book or guide as JSON in EXTRA_INFO. The query methods filter by item type and by the current
 * user id and turn each row into a bean with Gson. The list queries use first(), so each returned
 * Observable emits a single list. syncDataWithDelFile uses these queries to load finished book and
 * guide rows and deletes those whose local files are gone; the update and delete methods change
 * rows directly.
 */
package com.obleren.epocket.storage.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.google.gson.Gson;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.mybook.MyBookBean;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.Db;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadHistoryDao {

    /**
     * Starts two independent io-thread pipelines, one for books and one for guides, and returns at
     * once, before any row is checked or deleted.
     */
    public static void syncDataWithDelFile(){
        DownloadHistoryDao.getDownloadBookHistory()  .first()
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<BookDetailInfo>>() {
                    @Override
                    public void onNext(List<BookDetailInfo> list) {
                        for(BookDetailInfo item : list){
                            // Only rows with status 6 for the current user are checked, since
                            // getDownloadBookHistory filters on both.
                            if (!BookUtil.isExistLocalBook(item.getId())){
                                deleteItemById(String.valueOf(item.getId()),DownloaderTaskManager.ITEM_TYPE_BOOK);
                            }
                        }
                    }
                });

        DownloadHistoryDao.getDownloadGuideHistory()  .first()
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<GuideItemBean>>() {
                    @Override
                    public void onNext(List<GuideItemBean> list) {
                        // Guide rows are checked the same way through GuideUtils, and the guide
                        // item type is used when deleting.
                        for(GuideItemBean item : list){
                            if (!GuideUtils.existLocalGuide(item.getId())){
                                deleteItemById(String.valueOf(item.getId()),DownloaderTaskManager.ITEM_TYPE_GUIDE);
                            }
                        }
                    }
                });

    }

    /**
     * Same filter as getDownloadBookHistory but with no ORDER BY, so row order is left to SQLite.
     */
    public static Observable<List<BookDetailInfo>> getDownloadBookListByUser(){
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?", DownloaderTaskManager.ITEM_TYPE_BOOK,String.valueOf(6),String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        // Each row's EXTRA_INFO JSON is parsed with a new Gson instance; no other
                        // column is read.
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return new Gson().fromJson(info, BookDetailInfo.class);
                    }
                }).first();
    }

    /**
     * Finished book downloads of the current user, newest row first by ID_. The user id is read
     * when this method is called, not when the Observable is subscribed.
     */
    public static Observable<List<BookDetailInfo>> getDownloadBookHistory() {
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?  order by ID_ desc", DownloaderTaskManager.ITEM_TYPE_BOOK,String.valueOf(6),String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return new Gson().fromJson(info, BookDetailInfo.class);
                    }
                }).first();
    }

    /**
     * Guide counterpart of getDownloadBookHistory, parsing EXTRA_INFO as GuideItemBean.
     */
    public static Observable<List<GuideItemBean>> getDownloadGuideHistory() {
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=?  order by ID_ desc", DownloaderTaskManager.ITEM_TYPE_GUIDE,String.valueOf(6),String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, GuideItemBean>() {
                    @Override
                    public GuideItemBean call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return new Gson().fromJson(info, GuideItemBean.class);
                    }
                }).first();
    }

    //无论是否下载都需要
    public static Observable<List<BookDetailInfo>> getBookInDownloadDB(){
        // Unlike the history queries, this has no STATUS_ filter, so it returns every book row of
        // the current user, including downloads that have not finished.
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", DownloaderTaskManager.ITEM_TYPE_BOOK, String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return new Gson().fromJson(info, BookDetailInfo.class);
                    }
                }).first();
    }

    /**
     * Every book row of the current user. Each is marked complete only when BookUtil finds a local
     * file path for its id, checked as the row is mapped.
     */
    public static Observable<List<MyBookBean>> getMyBooks() {
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", DownloaderTaskManager.ITEM_TYPE_BOOK, String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, MyBookBean>() {
                    @Override
                    public MyBookBean call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        MyBookBean bean = new Gson().fromJson(info, MyBookBean.class);
                        bean.setDownloadComplete(!TextUtils.isEmpty(BookUtil.getLocalBookPath(bean.getId())));
                        return bean;
                    }
                }).first();
    }

    //无论是否下载都需要
    public static Observable<List<GuideItemBean>> getGuideInDownloadDB(){
        // Guide rows of the current user with no status filter, newest first.
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=?  order by ID_ desc", DownloaderTaskManager.ITEM_TYPE_GUIDE, String.valueOf(UserRepository.getInstance().getUserId()))
                .mapToList(new Func1<Cursor, GuideItemBean>() {
                    @Override
                    public GuideItemBean call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return new Gson().fromJson(info, GuideItemBean.class);
                    }
                }).first();
    }

    /**
     * Nothing runs until subscription. The Observable then stamps LAST_READ_TIME with the current
     * time in milliseconds on book rows with the given ITEM_ID and emits whether any row changed.
     */
    public static Observable<Boolean> updateLastReadTimeById(final String itemId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    ContentValues values = new ContentValues();
                    // 更新时间为系统时间
                    values.put("LAST_READ_TIME", Calendar.getInstance().getTimeInMillis());
                    // The WHERE clause has no USER_ID, so the book's rows for every user get the
                    // same timestamp.
                    int count = DBHelper.getUserDatabase().update("tb_download_history", values, "ITEM_TYPE=? AND ITEM_ID=?", DownloaderTaskManager.ITEM_TYPE_BOOK, itemId);
                    // count is the number of rows the update changed, so false means no matching
                    // book row existed.
                    subscriber.onNext(count > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Finished books of the current user, most recently read first. Rows never read keep
     * LAST_READ_TIME 0 and fall to the end, where rowid desc puts later inserts first. For
     * pageSize 5 the query returns at most five rows.
     */
    public static Observable<List<BookDetailInfo>> getRecentReadBooks(int pageSize) {
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE = ? AND STATUS_=? AND USER_ID=? order by LAST_READ_TIME desc,rowid desc limit ?", DownloaderTaskManager.ITEM_TYPE_BOOK, String.valueOf(6),String.valueOf(UserRepository.getInstance().getUserId()),
                String.valueOf(pageSize))
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        return (new Gson().fromJson(info, BookDetailInfo.class));
                    }
                }).first();
    }

    /**
     * Deletes only the current user's rows of the given type and id, returning the number removed.
     */
    public static int deleteItemById(final String itemId,final String itemType) {
        return DBHelper.getUserDatabase().delete("tb_download_history", "ITEM_TYPE = ? AND ITEM_ID=? AND USER_ID=?", itemType, itemId,String.valueOf(UserRepository.getInstance().getUserId()));
    }

    /**
     * There is no user filter, so every row of the given type is removed for all users.
     */
    public static int deleteItemForAllUser(final String itemType) {
        return DBHelper.getUserDatabase().delete("tb_download_history", "ITEM_TYPE = ? ", itemType);
    }

    /**
     * Emits the bean from the newest matching row of the current user, picked by ID_ desc limit 1,
     * with its download flag set from the local file check.
     */
    public static Observable<MyBookBean> getBookById(String bookId){
        return DBHelper.getUserDatabase().createQuery("tb_download_history",
                "SELECT * FROM tb_download_history WHERE ITEM_TYPE=? AND USER_ID=? AND ITEM_ID=?  order by ID_ desc limit 1", DownloaderTaskManager.ITEM_TYPE_BOOK, String.valueOf(UserRepository.getInstance().getUserId()), bookId)
                .mapToOne(new Func1<Cursor, MyBookBean>() {
                    @Override
                    public MyBookBean call(Cursor cursor) {
                        final String info = Db.getString(cursor, "EXTRA_INFO");
                        MyBookBean bean = new Gson().fromJson(info, MyBookBean.class);
                        bean.setDownloadComplete(!TextUtils.isEmpty(BookUtil.getLocalBookPath(bean.getId())));
                        return bean;
                    }
                });
    }
}
