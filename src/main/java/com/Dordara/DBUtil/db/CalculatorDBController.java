/*
 * Reads and writes calculator entries and their categories in the shared EpocketDB database, using
 * the CalculatorNew, t_category and t_calculate_category_relation tables. Each query method takes
 * EpocketDB.lockObj, opens a database handle, maps each cursor row into a bean, and hands the
 * handle to DBTools.closeDatabaseQuietly in a finally block. Any Throwable is printed and
 * swallowed, so callers get null, an empty list or false instead of an exception. The maximum-date
 * lookups, ID checks and saves go to EpocketDB helpers. Those save calls build their column values
 * here, and the boolean flag chooses insert or update.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import com.obleren.epocket.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CalculatorDBController {

    /**
     * Column names in CalculatorNew. Calculator_ID and CalculatorCategory_ID both resolve to "ID",
     * so a query built from one also works against the other table.
     */
    public static final String Calculator_ID = "ID";
    public static final String Calculator_Title = "Title";
    public static final String Calculator_EntryWord = "EntryWord";
    public static final String Calculator_SubTitle = "SubTitle";
    public static final String Calculator_CharTag = "CharTag";
    public static final String Calculator_Tag = "Tag";
    public static final String Calculator_CategoryID = "CategoryID";
    public static final String Calculator_PubDate = "PubDate";
    public static final String Calculator_AuditDate = "AuditDate";
    public static final String Calculator_Audit = "Audit";
    public static final String Calculator_AuditStatus = "AuditStatus";

    public static final String CalculatorCategory_ID = "ID";
    public static final String CalculatorCategory_ParentID = "ParentID";
    public static final String CalculatorCategory_Name = "Name";
    public static final String CalculatorCategory_PubDate = "PubDate";
    /**
     * The category sort column is lower case with an underscore, unlike the other column names;
     * queries use it as the ORDER BY text exactly as written.
     */
    public static final String CalculatorCategory_OrderNo = "order_no";

    /**
     * Created lazily on the first getInstance call. The database handle comes from
     * EpocketDB.getInstance when the field is initialised, not from the context passed in.
     */
    private static CalculatorDBController instance = null;
    private EpocketDB epocketDB = EpocketDB.getInstance();

    public static CalculatorDBController getInstance()
    {
        if (instance == null)
        {
            instance = new CalculatorDBController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    /**
     * The context argument is ignored; the database handle is already set by the field
     * initialiser.
     */
    private CalculatorDBController(Context context)
    {

    }

    public CalculatorBean getCalculatorByID(int id)
    {
        // Every query in this class locks on the same EpocketDB.lockObj, so reads through this
        // controller are serialised with other users of that lock.
        synchronized (EpocketDB.lockObj)
        {
            CalculatorBean result = null;
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                Cursor cursor = dbHelper.query("CalculatorNew",
                        null,
                        Calculator_ID + " = ?",
                        new String[]{String.valueOf(id)}, null, null,
                        null);

                if (cursor != null)
                {
                    // On no match the method returns null, and it does the same if the query
                    // threw, so callers must null-check.
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        result = new CalculatorBean();
                        result.initData(cursor);
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }

            return result;
        }
    }

    public List<CalculatorBean> getCalculatorsByCategoryID(int categoryID)
    {
        synchronized (EpocketDB.lockObj)
        {
            List<CalculatorBean> results = new ArrayList<CalculatorBean>();
            SQLiteDatabase dbHelper = null;
            try
            {
                dbHelper = epocketDB.getSQLiteDatabase();
                // The subquery turns the category into the list of calculator IDs through the
                // relation table. A calculator linked to several categories appears once per
                // query, and the results come back with the highest ReadNum first.
                Cursor cursor = dbHelper.rawQuery("SELECT * FROM CalculatorNew " +
                                "WHERE ID IN (SELECT calculate_id FROM t_calculate_category_relation " +
                                "WHERE category_id = ?) ORDER BY ReadNum desc",
                        new String[]{String.valueOf(categoryID)});

                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            CalculatorBean item = new CalculatorBean();
                            item.initData(cursor);
                            results.add(item);
                        } while(cursor.moveToNext());
                    }

                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(dbHelper);
            }

            return results;
        }
    }

    public List<CalculatorBean> getCalculatorsBySearchKey(String searchKey, int pageIndex, int pageSize)
    {
        synchronized (EpocketDB.lockObj)
        {
            List<CalculatorBean> results = new ArrayList<CalculatorBean>();
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                // Wraps the key for a substring LIKE match. For example, "bmi" becomes "%bmi%".
                // The % and _ characters inside the key keep their wildcard meaning.
                searchKey = "%" + searchKey + "%";
                // GROUP BY Title keeps one row per distinct title. LIMIT/OFFSET paging is
                // zero-based: with pageIndex 2 and pageSize 20 it returns up to 20 rows starting
                // at row 40.
                Cursor cursor = dbHelper.rawQuery("select * from CalculatorNew where SubTitle like ? or Tag like ? or EntryWord like ? or Title like ? group by Title limit ? offset ?",
                        new String[]{searchKey, searchKey, searchKey, searchKey, String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do
                        {
                            CalculatorBean item = new CalculatorBean();
                            item.initData(cursor);
                            results.add(item);
                        }
                        while(cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }
            return results;
        }
    }

    /**
     * 标题、副标题、标签或词条中是否含有该关键字
     */
    public boolean isExistCalculatorsBySearchKey(String searchKey)
    {
        // Uses the same four-column LIKE match as getCalculatorsBySearchKey, but with LIMIT 1,
        // because only existence matters.
        searchKey = "%" + searchKey + "%";
        return isExistCalculators("select ID from CalculatorNew where SubTitle like ? or Tag like ? or EntryWord like ? or Title like ? limit 1",
                new String[]{searchKey, searchKey, searchKey, searchKey});
    }

    /**
     * 该页中是否有标签含有关键字拼音(汉字转拼音，不加分隔)的计算器
     */
    public boolean isExistCalculatorsBySearchPinYin(String searchKey, int pageIndex, int pageSize)
    {
        // The key is converted to pinyin with an empty separator before wrapping, and only the Tag
        // column is searched. The offset is pageIndex * pageSize, so with pageIndex 1 and pageSize
        // 10 the method only checks whether an eleventh match exists.
        String pinyin = "%" + PinYinUtil.covertCnTextToPinyin(searchKey, "") + "%";
        return isExistCalculators("select ID from CalculatorNew where Tag like ? limit ? offset ?",
                new String[]{pinyin, String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
    }

    /**
     * Shared existence check: true when the given SQL returns at least one row. It returns false
     * both on no rows and on any error.
     */
    private boolean isExistCalculators(String sql, String[] args)
    {
        synchronized (EpocketDB.lockObj)
        {
            boolean result = false;
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                Cursor cursor = dbHelper.rawQuery(sql, args);
                if (cursor != null)
                {
                    result = cursor.getCount() > 0;
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }
            return result;
        }
    }

    public Observable<List<CalculatorBean>> findCalculatorByKeyword(final String orginSearchKey, final int pageIndex, final int pageSize)
    {
        // The query does not run until something subscribes, and then it runs on the subscribing
        // thread. Each subscription re-queries and emits exactly one list, possibly empty,
        // followed by onCompleted. Query errors are swallowed inside getCalculatorsBySearchKey, so
        // onError is not reached through them.
        Observable<List<CalculatorBean>> observable = Observable.create(new Observable.OnSubscribe<List<CalculatorBean>>() {
            @Override
            public void call(Subscriber<? super List<CalculatorBean>> subscriber) {
                subscriber.onNext(getCalculatorsBySearchKey(orginSearchKey, pageIndex, pageSize));
                subscriber.onCompleted();
            }
        });

        return observable;
    }

    public List<CalculatorCategoryBean> getCalculatorCategorysByPid(int pid)
    {
        synchronized (EpocketDB.lockObj)
        {
            List<CalculatorCategoryBean> results = new ArrayList<CalculatorCategoryBean>();
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                // Selects the direct children of pid, sorted by order_no ascending.
                Cursor cursor = dbHelper.query("t_category",
                        null, CalculatorCategory_ParentID + " = ?",
                        new String[]{String.valueOf(pid)}, null, null, CalculatorCategory_OrderNo);
                if (cursor != null)
                {

                    // No getCount check is needed here, because moveToFirst returns false on an
                    // empty cursor.
                    if (cursor.moveToFirst())
                    {
                        do {
                            CalculatorCategoryBean categoryBean = new CalculatorCategoryBean();

                            int categoryId = cursor.getInt(cursor
                                    .getColumnIndex(CalculatorCategory_ID));
                            // Runs one extra count query per child row to flag whether that
                            // category has children of its own. The nested call re-enters the same
                            // lockObj, which Java monitors allow on the same thread.
                            boolean isNextLevel = isExistCalculatorCategoryNextLevel(categoryId);
                            categoryBean.initData(cursor, isNextLevel);
                            results.add(categoryBean);

                        } while(cursor.moveToNext());
                    }


                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }
            return results;
        }
    }

    /**
     * Returns every category regardless of parent, sorted by order_no. The rows map to the
     * feature-layer bean through its fromCursor factory, not to the DBUtil bean used by
     * getCalculatorCategorysByPid.
     */
    public List<com.obleren.epocket.features.calculate.model.CalculatorCategoryBean> getAllCategories()
    {
        synchronized (EpocketDB.lockObj)
        {
            List<com.obleren.epocket.features.calculate.model.CalculatorCategoryBean> results = new ArrayList<>();
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                Cursor cursor = dbHelper.query("t_category",
                        null, null, null, null, null,
                        CalculatorCategory_OrderNo);
                if (cursor != null)
                {

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            com.obleren.epocket.features.calculate.model.CalculatorCategoryBean categoryBean = com.obleren.epocket.features.calculate.model.CalculatorCategoryBean.fromCursor(cursor);
                            results.add(categoryBean);
                        } while (cursor.moveToNext());
                    }


                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }
            return results;
        }
    }

    public boolean isExistCalculatorCategoryNextLevel(int id)
    {
        synchronized (EpocketDB.lockObj)
        {
            boolean result = false;
            SQLiteDatabase dbHelper = null;
            try {
                dbHelper = epocketDB.getSQLiteDatabase();
                // COUNT always yields exactly one row, so the decision rests on the value: a
                // category with 3 children reads childCount 3 and returns true, while a leaf reads
                // 0 and returns false.
                Cursor cursor = dbHelper.rawQuery(
                        "select count(" + CalculatorCategory_ID + ") as "
                                + "childCount"
                                + " from " + "t_category"
                                + " where " + CalculatorCategory_ParentID + " = ?",
                        new String[]{String.valueOf(id)});
                if (cursor != null)
                {

                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        int count = cursor
                                .getInt(cursor
                                        .getColumnIndex("childCount"));
                        if (count > 0)
                        {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                DBTools.closeDatabaseQuietly(dbHelper);
            }
            return result;
        }
    }

    public String findCalculatorCategoryMaxTime()
    {
        return epocketDB.findMaxPubDate("t_category");
    }

    public String findCalculatorMaxTime()
    {
        return epocketDB.findMaxPubDate("CalculatorNew");
    }

    public boolean isExistCalculatorByID(int id)
    {
        return epocketDB.isExistByID("CalculatorNew", id);
    }

    public boolean isExistCalculatorCategoryByID(int id)
    {
        return epocketDB.isExistByID("t_category", id);
    }

    /**
     * Insert and update differ only in the final flag passed to EpocketDB.save. The bean's ID goes
     * to save separately, not inside the ContentValues.
     */
    public long insertCalculator(CalculatorBean bean)
    {
        return epocketDB.save("CalculatorNew", calculatorValues(bean), bean.getID(), false);
    }

    public long updateCalculator(CalculatorBean bean)
    {
        return epocketDB.save("CalculatorNew", calculatorValues(bean), bean.getID(), true);
    }

    public long insertCalculatorCategory(CalculatorCategoryBean bean)
    {
        return epocketDB.save("t_category", categoryValues(bean), bean.getID(), false);
    }

    public long updateCalculatorCategory(CalculatorCategoryBean bean)
    {
        return epocketDB.save("t_category", categoryValues(bean), bean.getID(), true);
    }

    /**
     * Maps a calculator bean to columns. ID is left out because save receives it as its own
     * argument, and ReadNum is not written here.
     */
    private ContentValues calculatorValues(CalculatorBean bean)
    {
        ContentValues values = new ContentValues();
        values.put(Calculator_CategoryID, bean.getCategoryID());
        values.put(Calculator_Title, bean.getTitle());
        values.put(Calculator_SubTitle, bean.getSubTitle());
        values.put(Calculator_Tag, bean.getTag());
        values.put(Calculator_CharTag, bean.getCharTag());
        values.put(Calculator_EntryWord, bean.getEntryWord());
        values.put(Calculator_Audit, bean.getAudit());
        values.put(Calculator_AuditDate, bean.getAuditDate());
        values.put(Calculator_AuditStatus, bean.getAuditStatus());
        values.put(Calculator_PubDate, bean.getPubDate());
        return values;
    }

    /**
     * Maps a category bean to t_category columns. ID is left out for the same reason as in
     * calculatorValues.
     */
    private ContentValues categoryValues(CalculatorCategoryBean bean)
    {
        ContentValues values = new ContentValues();
        values.put(CalculatorCategory_ParentID, bean.getParentID());
        values.put(CalculatorCategory_Name, bean.getName());
        values.put(CalculatorCategory_PubDate, bean.getPubDate());
        values.put(CalculatorCategory_OrderNo, bean.getOrderNo());
        return values;
    }
}
