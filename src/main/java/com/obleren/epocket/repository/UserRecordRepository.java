/*
 * Records and reads per-user activity in local database tables reached through DBHelper: how often
 * each item of a product is used, and which feed elements and search results were read. Each write
 * method first queries for a matching row on the RxJava IO scheduler. It then inserts a new row
 * or, for use records only, updates the existing one, so callers return at once and get no result,
 * and failures are only passed to ExceptionUtil. Reads are either a one-shot Observable of the
 * most-used records or a blocking count query on the caller's thread. The single instance comes
 * from a lazily loaded holder class.
 */
package com.obleren.epocket.repository;

import android.database.Cursor;

import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.base.model.FeedReadRecord;
import com.obleren.epocket.base.model.SearchReadRecord;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserRecordRepository {

    /**
     * 私有构造
     */
    private UserRecordRepository() {
    }

    /**
     * 内部类，实现单例模式的另一种写法
     */
    private static class UserRecordRepositoryHandler {
        /**
         * The holder class is initialized only on the first getInstance call, so the instance is
         * built then and only once; JVM class initialization makes this thread-safe without
         * explicit locking.
         */
        public static final UserRecordRepository INSTANCE = new UserRecordRepository();
    }

    public static UserRecordRepository getInstance() {
        return UserRecordRepositoryHandler.INSTANCE;
    }

    /**
     * 根据产品 id，按使用次数和最近使用时间获取前 num 条使用记录
     *
     * @param productId
     * @param num
     * @return
     */
    public Observable<List<UseRecord>> getHotRecordByProductId(int productId, int num) {
        // Rows for the product are sorted by use count descending, ties broken by the latest
        // LAST_TIME, and cut to num; for counts 5, 5 and 2 with num 2, the two records used five
        // times come back, newer first. first() ends the stream after one list, so subscribers get
        // a single snapshot rather than a continuing stream.
        return DBHelper.getUserDatabase().createQuery("tb_use_record",
                "SELECT * FROM tb_use_record WHERE PRODUCT_ID = ? ORDER BY USE_COUNT DESC, LAST_TIME DESC LIMIT ?",
                String.valueOf(productId), String.valueOf(num))
                .mapToList(UseRecord.MAPPER)
                .first();
    }

    /**
     * 增加使用记录
     *
     * @param itemId
     * @param productId
     */
    public void addUserRecord(final int itemId, final int productId, final String title) {
        // Looks up the row for this item and product pair; the insert-or-update below runs in the
        // subscriber on the IO thread, so this method returns before anything is written.
        DBHelper.getUserDatabase()
                .createQuery("tb_use_record", "SELECT * FROM tb_use_record WHERE ITEM_ID= ? AND PRODUCT_ID = ?",
                        String.valueOf(itemId), String.valueOf(productId))
                .mapToList(UseRecord.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<UseRecord>>() {
                    @Override
                    public void call(List<UseRecord> useRecords) {
                        // No row yet: the first use starts with a count of 1 and the current time.
                        if (ListUtils.isEmpty(useRecords)) {
                            UseRecord useRecord = new UseRecord();
                            useRecord.setItemId(itemId);
                            useRecord.setProductId(productId);
                            useRecord.setTitle(title);
                            useRecord.setLastTime(System.currentTimeMillis());
                            useRecord.setUseCount(1);
                            DBHelper.getUserDatabase().insert("tb_use_record", useRecord.toContentValues());
                        } else {
                            // An existing row is changed in place: the count goes up by one (3
                            // becomes 4), last time and title are refreshed, and the row matched
                            // by the same item and product ids is rewritten.
                            UseRecord useRecord = useRecords.get(0);
                            useRecord.setLastTime(System.currentTimeMillis());
                            useRecord.setTitle(title);
                            useRecord.setUseCount(useRecord.getUseCount() + 1);
                            // update db
                            String where = "ITEM_ID=" + itemId + " and PRODUCT_ID = " + productId;

                            DBHelper.getUserDatabase().update("tb_use_record", useRecord.toContentValues(), where);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Query or write failures are printed and swallowed; the caller is never
                        // told.
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    /**
     * 增加推荐数据阅读记录
     */
    public void addFeedReadRecord(final FeedElement element) {
        // An element already flagged as read skips the database round trip entirely.
        if (element.isRead()) {
            return;
        }
        DBHelper.getFeedDatabase()
                .createQuery("tb_feed_read_record",
                        "SELECT * FROM tb_feed_read_record WHERE ITEM_ID= ? AND ITEM_TYPE = ?",
                        element.getId(), element.getAction())
                .mapToList(FeedReadRecord.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<FeedReadRecord>>() {
                    @Override
                    public void call(List<FeedReadRecord> records) {
                        // Only a missing row leads to an insert, so repeating the call for the
                        // same id and action leaves a single record.
                        if (ListUtils.isEmpty(records)) {
                            FeedReadRecord feedReadRecord = new FeedReadRecord();
                            feedReadRecord.setItemId(element.getId());
                            feedReadRecord.setItemType(element.getAction());
                            DBHelper.getFeedDatabase().insert("tb_feed_read_record", feedReadRecord.toContentValues());

                            // The in-memory flag is set only after the insert, on the IO thread;
                            // if a row already existed, the flag is left as it was.
                            element.setRead(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    /**
     * 根据 FeedElement 数据查询是否是已读数据
     *
     * @param element
     * @return
     */
    public boolean isExistFeedReadRecordByElement(FeedElement element) {
        // Runs synchronously on the caller's thread and stays false when the cursor is null, has
        // no rows, or reading it throws.
        boolean result = false;
        Cursor cursor = DBHelper.getFeedDatabase().query(
                "SELECT count(1) FROM tb_feed_read_record WHERE ITEM_ID= ? AND ITEM_TYPE = ?",
                element.getId(), element.getAction());
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // The count is read by the column name "count(1)", which matches the
                        // expression in the SELECT.
                        int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        result = count > 0;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The cursor is closed on every path that obtained one, including after an
                // exception.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 增加搜索阅读记录
     * @param searchResultViewModel
     */
    public void addSearchReadRecord(SearchResultViewModel searchResultViewModel) {
        addSearchReadRecord(searchResultViewModel.getId(), searchResultViewModel.getAction());
        // The read flag is set right after the write is scheduled, without waiting for the
        // asynchronous insert to finish.
        searchResultViewModel.setRead(true);
    }

    /**
     * 增加搜索阅读记录
     * @param itemId
     * @param itemType
     */
    public void addSearchReadRecord(final String itemId, final String itemType) {
        DBHelper.getSearchReadDatabase()
                .createQuery("tb_search_read_record",
                        "SELECT * FROM tb_search_read_record WHERE ITEM_ID= ? AND ITEM_TYPE = ?", itemId, itemType)
                .mapToList(SearchReadRecord.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<SearchReadRecord>>() {
                    @Override
                    public void call(List<SearchReadRecord> records) {
                        // Inserts only when no row matches the item id and type, keeping one
                        // record per pair.
                        if (ListUtils.isEmpty(records)) {
                            SearchReadRecord searchReadRecord = new SearchReadRecord();
                            searchReadRecord.setItemId(itemId);
                            searchReadRecord.setItemType(itemType);
                            DBHelper.getSearchReadDatabase().insert("tb_search_read_record", searchReadRecord.toContentValues());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    /**
     * 根据 SearchResultViewModel 数据查询是否是已读的搜索记录
     *
     * @param searchResultViewModel
     * @return
     */
    public boolean isExistSearchReadRecordByElement(SearchResultViewModel searchResultViewModel) {
        // Uses the view model's id and action as item id and type, the same pair
        // addSearchReadRecord stores.
        return isExistSearchReadRecordByElement(searchResultViewModel.getId(), searchResultViewModel.getAction());
    }

    /**
     * 根据 itemId 和 itemType 查询是否是已读的搜索记录
     *
     * @param itemId
     * @param itemType
     * @return
     */
    public boolean isExistSearchReadRecordByElement(String itemId, String itemType) {
        boolean result = false;
        // Same blocking count pattern as the feed check: false on a null cursor, no rows or an
        // exception, with the cursor closed in finally.
        Cursor cursor = DBHelper.getSearchReadDatabase().query(
                "SELECT count(1) FROM tb_search_read_record WHERE ITEM_ID= ? AND ITEM_TYPE = ?", itemId, itemType);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        result = count > 0;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return result;
    }

}
