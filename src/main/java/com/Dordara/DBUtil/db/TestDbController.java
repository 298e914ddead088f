/*
 * Keeps three local SQLite tables in step with downloaded data and answers the app's lookups on
 * them: full test records ("Test"), short searchable entries ("Test_Local_Items") and a
 * parent/child category tree ("TestCategory"). A lazily built single instance wraps the shared
 * database helper. Every query or write takes the helper's shared lock, opens the database, runs
 * its statement and closes the database in a finally block. Insert, update, existence and "max
 * PubDate" methods serve a sync step, and the search methods feed findTestBySearchKey, which picks
 * a plain text or pinyin path and emits one result list.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.TestBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Exceptions never leave these data methods: each catches Throwable and returns its default (null,
 * false, -1, "" or an empty list). Callers therefore cannot tell "no data" from a failed query by
 * the return value alone.
 */
public class TestDbController {
    /**
     * Column names of the "Test" table, used both to build ContentValues and in the text of WHERE
     * clauses.
     */
    public static final String Test_ID = "ID";
    public static final String Test_SampleType = "SampleType";
    public static final String Test_TestName = "TestName";
    public static final String Test_RelationQuestion = "RelationQuestion";
    public static final String Test_RelationTest = "RelationTest";
    public static final String Test_TestWhys = "TestWhys";
    public static final String Test_TestWhen = "TestWhen";
    public static final String Test_SuffererPrepare = "SuffererPrepare";
    public static final String Test_SwatchGather = "SwatchGather";
    public static final String Test_TestPrinciple = "TestPrinciple";
    public static final String Test_NormalValueDescription = "NormalValueDescription";
    public static final String Test_DiseaseRelated = "DiseaseRelated";
    public static final String Test_Summary = "Summary";
    public static final String Test_TestDescription = "TestDescription";
    public static final String Test_ResultEffectReason = "ResultEffectReason";
    public static final String Test_ReferenceDocumentTitle = "ReferenceDocumentTitle";
    public static final String Test_SpecimenCollection = "SpecimenCollection";
    public static final String Test_PubDate = "PubDate";

    /**
     * Column names of the "TestCategory" table; ParentID links a row to its parent, and -1 marks a
     * root.
     */
    public static final String TESTCATEGORY_ID = "ID";
    public static final String TESTCATEGORY_Name = "Name";
    public static final String TESTCATEGORY_OrderNo = "OrderNo";
    public static final String TESTCATEGORY_ParentID = "ParentID";
    public static final String TESTCATEGORY_PubDate = "PubDate";

    /**
     * Column names of the "Test_Local_Items" table, the one the search methods run against; Tag is
     * the text matched by every LIKE and CharTag is the sort key for category listings.
     */
    public static final String TESTLOCAL_ID = "ID";
    public static final String TESTLOCAL_ItemID = "ItemID";
    public static final String TESTLOCAL_SubTitle = "SubTitle";
    public static final String TESTLOCAL_Title = "Title";
    public static final String TESTLOCAL_Tag = "Tag";
    public static final String TESTLOCAL_CharTag = "CharTag";
    public static final String TESTLOCAL_CategoryID = "CategoryID";
    public static final String TESTLOCAL_PubDate = "PubDate";


    /**
     * Shared database helper; this class only borrows its connection per call and never keeps it
     * open between calls.
     */
    private EpocketDB epocketDB;
    /**
     * Created on the first getInstance call and reused by every later call, including the calls
     * made from inside findTestBySearchKey.
     */
    private static TestDbController instance;

    /**
     * Builds the instance from the application delegate the first time it is asked for, so callers
     * need no Context of their own.
     */
    public static TestDbController getInstance() {
        if (null == instance) {
            instance = new TestDbController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }
    /**
     * The Context argument is not stored; the connection always comes from the helper's own
     * singleton.
     */
    private TestDbController (Context context) {
        epocketDB = EpocketDB.getInstance();
    }
    /**
     * Returns the "Test" row whose ID equals id, filled in by TestBean.initData, or null when no
     * row matches or the query throws. The id is passed as a bound argument, so for id 42 the
     * clause runs as "ID = ?" with "42".
     */
    public TestBean getTestByID(int id) {
        TestBean result = null;
        SQLiteDatabase database = null;
        // The open, query and close steps all run under the shared lock, so no other method here
        // that locks the same object can reach the database between them.
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.query("Test",
                        null,
                        TestDbController.Test_ID + " = ? ",
                        new String[]{String.valueOf(id)},
                        null, null, null
                );
                if (cursor != null) {
                    // getCount is checked before moveToFirst so an empty result leaves result
                    // null; only the first row is read even if several share the ID.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        result = new TestBean();
                        result.initData(cursor);
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                // Runs after both success and failure, so the connection is released even when
                // initData throws.
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Returns the newest PubDate in "Test" as text, or "" when the table is empty or the query
     * fails. The value is the lower bound a sync step can compare against to fetch newer records.
     */
    public String findTestMaxTime() {
        String result = "";
        SQLiteDatabase database = null;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.rawQuery("select max(PubDate) as PubDate from Test"
                        , null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // The aggregate is aliased to PubDate so it can be found by the column
                        // constant. It is read as raw bytes and decoded with the platform default
                        // charset; max over an empty table is SQL NULL, which comes back as a null
                        // array and keeps the "" default.
                        byte[] tempByte = cursor.getBlob(cursor.getColumnIndex(TestDbController.Test_PubDate));
                        if (tempByte != null)
                            result = new String(tempByte);
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * Answers whether any "Test" row has this ID, by counting the matches rather than loading the
     * row.
     */
    public boolean isExistTestById(int testId) {
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                // The int is concatenated into the SQL text; as it is a Java int it can only add
                // digits and a minus sign.
                Cursor cursor = database.rawQuery("select count(1) from Test" +
                        " where " + TestDbController.Test_ID +
                        " = " + testId, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // The unaliased aggregate's column is literally named "count(1)", which is
                        // why that string is used for the lookup. A count query always returns one
                        // row, so the >0 test decides the answer.
                        if (cursor.getInt(cursor.getColumnIndex("count(1)")) > 0)
                            result = true;
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Writes every column of the bean, its ID included, as a new "Test" row and returns the new
     * row id, or -1 when SQLite rejects the insert or an exception is thrown.
     */
    public long insertTest(TestBean testBean) {
        SQLiteDatabase database = null ;
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();

                values.put(TestDbController.Test_ID,testBean.getID());
                values.put(TestDbController.Test_SampleType,testBean.getSampleType());
                values.put(TestDbController.Test_TestName,testBean.getTestName());
                values.put(TestDbController.Test_RelationQuestion,testBean.getRelationQuestion());
                values.put(TestDbController.Test_RelationTest,testBean.getRelationTest());
                values.put(TestDbController.Test_TestWhys,testBean.getTestWhys());
                values.put(TestDbController.Test_TestWhen,testBean.getTestWhen());
                values.put(TestDbController.Test_SuffererPrepare,testBean.getSuffererPrepare());
                values.put(TestDbController.Test_SwatchGather,testBean.getSwatchGather());
                values.put(TestDbController.Test_TestPrinciple,testBean.getTestPrinciple());
                values.put(TestDbController.Test_NormalValueDescription,testBean.getNormalValueDescription());
                values.put(TestDbController.Test_DiseaseRelated,testBean.getDiseaseRelated());
                values.put(TestDbController.Test_Summary,testBean.getSummary());
                values.put(TestDbController.Test_TestDescription,testBean.getTestDescription());
                values.put(TestDbController.Test_ResultEffectReason,testBean.getResultEffectReason());
                values.put(TestDbController.Test_ReferenceDocumentTitle,testBean.getReferenceDocumentTitle());
                values.put(TestDbController.Test_SpecimenCollection,testBean.getSpecimenCollection());
                values.put(TestDbController.Test_PubDate,testBean.getPubDate());
                // SQLiteDatabase.insert returns -1 rather than throwing on a constraint failure,
                // such as a duplicate primary key if ID is one, so both failure routes end in -1.
                result = database.insert("Test",null,values);
            } catch (Throwable t) {
                // Unlike the query methods, this catch only prints the stack trace and does not
                // call ExceptionUtil.reportException.
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Overwrites the "Test" row matched by the bean's ID and returns the number of rows changed. A
     * result of 0 means no row had that ID, and -1 means an exception was thrown.
     */
    public long updateTest(TestBean testBean) {
        SQLiteDatabase database = null ;
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // ID is deliberately left out of the values because it is the key used in the
                // WHERE clause below, and this way the row keeps its identity.
                values.put(TestDbController.Test_SampleType,testBean.getSampleType());
                values.put(TestDbController.Test_TestName,testBean.getTestName());
                values.put(TestDbController.Test_RelationQuestion,testBean.getRelationQuestion());
                values.put(TestDbController.Test_RelationTest,testBean.getRelationTest());
                values.put(TestDbController.Test_TestWhys,testBean.getTestWhys());
                values.put(TestDbController.Test_TestWhen,testBean.getTestWhen());
                values.put(TestDbController.Test_SuffererPrepare,testBean.getSuffererPrepare());
                values.put(TestDbController.Test_SwatchGather,testBean.getSwatchGather());
                values.put(TestDbController.Test_TestPrinciple,testBean.getTestPrinciple());
                values.put(TestDbController.Test_NormalValueDescription,testBean.getNormalValueDescription());
                values.put(TestDbController.Test_DiseaseRelated,testBean.getDiseaseRelated());
                values.put(TestDbController.Test_Summary,testBean.getSummary());
                values.put(TestDbController.Test_TestDescription,testBean.getTestDescription());
                values.put(TestDbController.Test_ResultEffectReason,testBean.getResultEffectReason());
                values.put(TestDbController.Test_ReferenceDocumentTitle,testBean.getReferenceDocumentTitle());
                values.put(TestDbController.Test_SpecimenCollection,testBean.getSpecimenCollection());
                values.put(TestDbController.Test_PubDate,testBean.getPubDate());
                // Bound argument e.g. "7" for ID 7; every other column is replaced, so null bean
                // fields become NULL in the row.
                result = database.update("Test",values,TestDbController.Test_ID + " = ? ",new String[]{String.valueOf(testBean.getID())});
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }

    /**
     * Adds a searchable entry to "Test_Local_Items" with its own ID, the linked ItemID, its
     * titles, search Tag, CharTag sort key and CategoryID. It returns the row id or -1.
     */
    public long insertTestLocal(TestLocalBean testLocalBean) {
        SQLiteDatabase database = null ;
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(TestDbController.TESTLOCAL_ID, testLocalBean.getID());
                values.put(TestDbController.TESTLOCAL_ItemID, testLocalBean.getItemID());
                values.put(TestDbController.TESTLOCAL_SubTitle, testLocalBean.getSubTitle());
                values.put(TestDbController.TESTLOCAL_Title, testLocalBean.getTitle());
                values.put(TestDbController.TESTLOCAL_Tag, testLocalBean.getTag());
                values.put(TestDbController.TESTLOCAL_CharTag, testLocalBean.getCharTag());
                values.put(TestDbController.TESTLOCAL_CategoryID, testLocalBean.getCategoryID());
                values.put(TestDbController.TESTLOCAL_PubDate, testLocalBean.getPubDate());
                // A failed insert is not reported through ExceptionUtil here either; only the
                // printed stack trace remains.
                result = database.insert("Test_Local_Items", null, values);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }

    /**
     * Rewrites every column but ID of the "Test_Local_Items" row whose ID matches, returning the
     * changed-row count, 0 when absent or -1 on an exception.
     */
    public long updateTestLocal(TestLocalBean testLocalBean) {
        SQLiteDatabase database = null ;
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(TestDbController.TESTLOCAL_ItemID,testLocalBean.getItemID());
                values.put(TestDbController.TESTLOCAL_SubTitle,testLocalBean.getSubTitle());
                values.put(TestDbController.TESTLOCAL_Title,testLocalBean.getTitle());
                values.put(TestDbController.TESTLOCAL_Tag,testLocalBean.getTag());
                values.put(TestDbController.TESTLOCAL_CharTag,testLocalBean.getCharTag());
                values.put(TestDbController.TESTLOCAL_CategoryID,testLocalBean.getCategoryID());
                values.put(TestDbController.TESTLOCAL_PubDate,testLocalBean.getPubDate());
                // Matched by the entry's own ID, not by ItemID, so two entries pointing at the
                // same test are updated separately.
                result = database.update("Test_Local_Items",values,TestDbController.TESTLOCAL_ID + " = ?",new String[]{String.valueOf(testLocalBean.getID())});
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally{
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Looks an entry up by ItemID, the link field, and returns the first match or null. When
     * several entries share an ItemID, the one returned is whichever SQLite yields first, as no
     * order is given.
     */
    public TestLocalBean getTestLocalByItemId(int id) {
        TestLocalBean result = null;
        SQLiteDatabase database = null;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.query("Test_Local_Items",
                        null, TestDbController.TESTLOCAL_ItemID + " = ?",
                        new String[]{String.valueOf(id)},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        result = new TestLocalBean();
                        result.initData(cursor);
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Lists every entry in one category, sorted by CharTag, and returns an empty list when there
     * is none or on failure. The list is always a fresh ArrayList, never null.
     */
    public List<TestLocalBean> getTestLocalsByCategoryID(int id) {
        List<TestLocalBean> result = new ArrayList<TestLocalBean>();
        SQLiteDatabase database = null;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                // The last query argument is the ORDER BY clause, so rows arrive sorted by CharTag
                // and the do-while keeps that order in the list.
                Cursor cursor = database.query("Test_Local_Items",
                        null, TestDbController.TESTLOCAL_CategoryID + " = ?",
                        new String[]{String.valueOf(id)},
                        null, null, TestDbController.TESTLOCAL_CharTag);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestLocalBean localBean = new TestLocalBean();
                            localBean.initData(cursor);
                            result.add(localBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * Used by findTestBySearchKey to decide whether the raw key text appears inside any entry's
     * Tag before any pinyin handling is tried.
     */
    public boolean isExistTestLocalBySearchKey(String searchKey) {
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                // The key is wrapped in % so Tag matches it anywhere in the text. Grouping
                // by ID gives one row per matching non-null ID, each with a count of 1, so reading
                // any first row means at least one Tag contains the key.
                Cursor cursor = database.rawQuery(
                        "select count(DISTINCT(" + TestDbController.TESTLOCAL_ID +
                                ")) as " + "dataCount" + " from " + "Test_Local_Items" + " where " +  TestDbController.TESTLOCAL_Tag +
                                " like ? " +
                                " group by " + TestDbController.TESTLOCAL_ID, new String[]{"%" + searchKey + "%"});
                // With GROUP BY the query returns no rows at all when nothing matches, so the
                // empty cursor, and not a zero count, is what leaves the result false.
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor
                                .getColumnIndex("dataCount"));
                        if (count > 0) {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }

    /**
     * Builds a cold Observable. Nothing touches the database until a subscriber subscribes, and
     * the work then runs on the subscribing thread unless a scheduler is applied by the caller.
     * Each subscription emits exactly one list, which can be empty, and then completes. pageIndex
     * counts from 0 and pageNum is the page size.
     */
    public Observable<List<TestLocalBean>> findTestBySearchKey(final String searchKey , final int pageIndex, final int pageNum) {
        return Observable.create(new Observable.OnSubscribe<List<TestLocalBean>>() {
            @Override
            public void call(Subscriber<? super List<TestLocalBean>> subscriber) {
                List<TestLocalBean> mMedicineInfoBeanList = null;

                // First choice: when any Tag already contains the raw key, the plain LIKE search
                // is used and pinyin is skipped.
                boolean isSearch = TestDbController.getInstance().isExistTestLocalBySearchKey(searchKey);
                if (!isSearch) {
                    // A single Chinese character anywhere in the key is enough to try the pinyin
                    // path. A key made only of Latin letters or digits goes straight to the plain
                    // search below.
                    char[] array = searchKey.toCharArray();
                    boolean isHaveChinese = false;
                    for (int j = 0; j < array.length; j++) {
                        if (PinYinUtil.isChinese(array[j])) {
                            isHaveChinese = true;
                            break;
                        }
                    }
                    // The pinyin existence check and the pinyin list are both run. The plain
                    // search is the fallback only when the check says no and the list is also
                    // empty, so a non-empty pinyin list is kept whatever the check returned.
                    if (isHaveChinese) {
                        boolean isExistTestLikePinYin = TestDbController.getInstance().isExistTestLocalsBySearchKeyPinYin(searchKey, pageIndex, pageNum);
                        mMedicineInfoBeanList = TestDbController.getInstance().getTestLocalsByPinYin(searchKey, pageIndex, pageNum);

                        // getTestLocalsByPinYin always returns an ArrayList, so in practice this
                        // reduces to an emptiness test.
                        if (!isExistTestLikePinYin && (mMedicineInfoBeanList == null || mMedicineInfoBeanList.size() == 0 || mMedicineInfoBeanList.isEmpty())) {
                            mMedicineInfoBeanList = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageNum);
                        }
                    } else {
                        mMedicineInfoBeanList = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageNum);
                    }
                } else {
                    mMedicineInfoBeanList = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageNum);
                }

                // onError is never called, because the database methods catch their own
                // exceptions; a query failure shows up here as an empty list.
                subscriber.onNext(mMedicineInfoBeanList);
                subscriber.onCompleted();
            }
        });


    }

    /**
     * Tests whether the given page of the pinyin search would hold any ItemID. It uses the same
     * filter as getTestLocalsByPinYin but groups by ItemID instead of Title, so the two can
     * disagree on which page still has results.
     */
    public boolean isExistTestLocalsBySearchKeyPinYin(String searchKey,int pageIndex,int pageSize) {
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();

                // The inner select keeps entries whose Tag contains the pinyin form of the key.
                // The outer WHERE, completed below, also requires the Tag to contain at least one
                // of the key's leading characters.
                String SEARCH_PINYIN_SQL = "select count(DISTINCT(" + TestDbController.TESTLOCAL_ItemID +")) as " + "dataCount" + " from (" +
                        "select " + TestDbController.TESTLOCAL_ItemID + "," + TestDbController.TESTLOCAL_Tag + " from " + "Test_Local_Items"  +
                        " WHERE "+ TestDbController.TESTLOCAL_Tag + " like ?)  p where  ";
                List<String> args = new ArrayList<String>();
                // The first bound argument is the pinyin value DBTools.getPinYin derives from the
                // whole key, wrapped in % for a substring match.
                args.add("%" + DBTools.getPinYin(searchKey) + "%");

                StringBuffer sf = new StringBuffer();

                char[] cs = searchKey.toCharArray();
                // At most the first 5 characters of the key become clauses: a 3-character key
                // gives 3 clauses and a 7-character key gives 5.
                int len = 5;
                if(cs.length < 5){
                    len = cs.length;
                }
                // Each clause adds one bound argument holding a single character, so the
                // placeholders and the args list stay in the same order: pinyin first, then the
                // characters, then the offset.
                for (int j = 0; j < len; j++) {
                    if(j < len){
                        sf.append("p."+ TestDbController.TESTLOCAL_Tag + " like ? ");
                        args.add("%" + cs[j] + "%");
                    }
                    // " or " follows every clause except the one for the key's last character.
                    // With 3 characters the clauses come out as "c0 or c1 or c2", but with 7
                    // characters a trailing " or " is left after the fifth clause.
                    if ((j != (cs.length - 1)) && (j < len)) {
                        sf.append(" or ");
                    }
                }
                String sfStr = sf.toString();
                // Removes that trailing " or " (4 characters) in the long-key case. An empty key
                // leaves the buffer empty, so substring(-4, 0) throws; the catch then reports it
                // and the method returns false.
                if(" or ".equals(sfStr.substring(sfStr.length() - 4 , sfStr.length()))){
                    SEARCH_PINYIN_SQL = SEARCH_PINYIN_SQL + sf.subSequence(0,sf.length() - 4);
                }else{
                    SEARCH_PINYIN_SQL =SEARCH_PINYIN_SQL + sf.toString();
                }
                // pageSize is spliced into the SQL as a number while the offset is bound. For
                // pageIndex 2 and pageSize 20 the offset is 40, so the query looks past the first
                // 40 groups.
                SEARCH_PINYIN_SQL = SEARCH_PINYIN_SQL + "group by " + TestDbController.TESTLOCAL_ItemID + " limit " + pageSize + " offset ?";
                args.add(String.valueOf(pageIndex * pageSize));

                // The varargs list is turned into the String[] rawQuery needs, for example 1 + 3 +
                // 1 = 5 arguments for a 3-character key.
                Cursor cursor = database.rawQuery(SEARCH_PINYIN_SQL, args.toArray(new String[args.size()]));
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor
                                .getColumnIndex("dataCount"));
                        if (count > 0) {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Same count-by-ID existence test as for "Test", here on "Test_Local_Items" and keyed by the
     * entry's own ID rather than ItemID.
     */
    public boolean isExistTestLocalByID(int id) {
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.rawQuery("select count(1) from Test_Local_Items" +
                        " where " + TestDbController.TESTLOCAL_ID +
                        " = " + id, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex("count(1)")) > 0)
                            result = true;
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Returns one page of entries found through the pinyin filter, holding one entry per distinct
     * Title, or an empty list when nothing matches or the query throws.
     */
    public List<TestLocalBean> getTestLocalsByPinYin(String searchKey,int pageIndex,int pageSize) {
        List<TestLocalBean> result = new ArrayList<TestLocalBean>();
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();

                // The inner DISTINCT select narrows to rows whose Tag contains the pinyin, and the
                // outer select applies the character clauses. The column list ends with
                // count(distinct Title), which is 1 in every Title group; its column name is the
                // expression text.
                String SEARCH_PINYIN_SQL = "select DISTINCT "
                        + TestDbController.TESTLOCAL_CharTag +
                        "," + TestDbController.TESTLOCAL_ID + "," + TestDbController.TESTLOCAL_Title
                        + "," + TestDbController.TESTLOCAL_PubDate+ ","
                        + TestDbController.TESTLOCAL_Tag + "," + TestDbController.TESTLOCAL_ItemID
                        + "," + TestDbController.TESTLOCAL_SubTitle + "," + TestDbController.TESTLOCAL_CategoryID + "," + "count(distinct " + TestDbController.TESTLOCAL_Title + ") "
                        + " from (" +
                        "select DISTINCT "
                        + TestDbController.TESTLOCAL_CharTag +
                        "," + TestDbController.TESTLOCAL_ID + "," + TestDbController.TESTLOCAL_Title
                        + "," + TestDbController.TESTLOCAL_PubDate + ","
                        + TestDbController.TESTLOCAL_Tag + "," + TestDbController.TESTLOCAL_ItemID
                        + "," + TestDbController.TESTLOCAL_SubTitle + "," + TestDbController.TESTLOCAL_CategoryID
                        + " from " + "Test_Local_Items"  + " WHERE " + TestDbController.TESTLOCAL_Tag + " like ?)  p where ";
                List<String> args = new ArrayList<String>();
                // Argument order must match the placeholders: the pinyin pattern for the inner
                // LIKE comes first, ahead of the per-character patterns added in the loop.
                args.add("%" + DBTools.getPinYin(searchKey) + "%");

                StringBuffer sf = new StringBuffer();

                // Same 5-character cap and " or " joining as in
                // isExistTestLocalsBySearchKeyPinYin; a change to either copy has to be made in
                // both to keep the existence check and the listing consistent.
                char[] cs = searchKey.toCharArray();
                int len = 5;
                if(cs.length < 5){
                    len = cs.length;
                }
                for (int j = 0; j < len; j++) {
                    if(j < len){
                        sf.append("p." + TestDbController.TESTLOCAL_Tag + " like ? ");
                        args.add("%" + cs[j] + "%");
                    }
                    if ((j != (cs.length - 1)) && (j < len)) {
                        sf.append(" or ");
                    }
                }
                String sfStr = sf.toString();
                // For a key of 6 characters or more the loop leaves " or " at the end, and it is
                // cut here; for 1 to 5 characters the buffer already ends with a clause.
                if(" or ".equals(sfStr.substring(sfStr.length() - 4 , sfStr.length()))){
                    SEARCH_PINYIN_SQL = SEARCH_PINYIN_SQL + sf.subSequence(0,sf.length() - 4);
                }else{
                    SEARCH_PINYIN_SQL = SEARCH_PINYIN_SQL + sf.toString();
                }
                // Grouping by Title collapses entries that share a title into one row. The other
                // plain columns in that row come from one of the grouped entries, as SQLite allows
                // for non-aggregated columns.
                SEARCH_PINYIN_SQL = SEARCH_PINYIN_SQL + "group by " + TestDbController.TESTLOCAL_Title + " limit " + pageSize + " offset ?";
                args.add(String.valueOf(pageIndex * pageSize));

                Cursor cursor = database.rawQuery(SEARCH_PINYIN_SQL, args.toArray(new String[args.size()]));
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestLocalBean localBean = new TestLocalBean();
                            localBean.initData(cursor);
                            result.add(localBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }

    /**
     * The plain substring search: entries whose Tag contains the key as typed, one row per Title,
     * paged with LIMIT and OFFSET. For pageIndex 0 and pageSize 10 it returns at most the first 10
     * title groups.
     */
    public List<TestLocalBean> getTestLocalsBySearchKey(String searchKey,int pageIndex,int pageSize) {
        List<TestLocalBean> result = new ArrayList<TestLocalBean>();

        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                // All three values are bound; SQLite accepts bound parameters for LIMIT and
                // OFFSET, so "10" and "0" work there even though they are passed as strings.
                Cursor cursor = database.rawQuery("select " + TESTLOCAL_CharTag + "," + TESTLOCAL_ID + "," + TESTLOCAL_Title
                                + "," + TESTLOCAL_PubDate+ "," + TESTLOCAL_Tag + "," + TESTLOCAL_ItemID + "," + TESTLOCAL_SubTitle + "," + TESTLOCAL_CategoryID + "," + "count(distinct " + TESTLOCAL_Title + ") "
                                + " from " + "Test_Local_Items" + " where " + TESTLOCAL_Tag + " like ? group by " + TESTLOCAL_Title + " limit ? offset ?"
                        , new String[]{"%" + searchKey + "%", String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});

                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestLocalBean localBean = new TestLocalBean();
                            localBean.initData(cursor);
                            result.add(localBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * Newest PubDate among the search entries, read the same way as findTestMaxTime, with "" for
     * an empty table or a failure.
     */
    public String findTestLocalMaxTime() {
        String result = "";
        SQLiteDatabase database = null;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.rawQuery("select max(" + TestDbController.TESTLOCAL_PubDate + ") as " + TestDbController.TESTLOCAL_PubDate
                        + " from " + "Test_Local_Items"
                        , null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        byte[] tempByte = cursor.getBlob(cursor.getColumnIndex(TestDbController.TESTLOCAL_PubDate));
                        if (tempByte != null)
                            result = new String(tempByte);
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * Inserts a category row, ParentID included, and returns its row id or -1; exceptions are
     * printed but not reported through ExceptionUtil.
     */
    public long insertTestCategory(TestCategoryBean testCategoryBean) {
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(TestDbController.TESTCATEGORY_ID,testCategoryBean.getID());
                values.put(TestDbController.TESTCATEGORY_Name,testCategoryBean.getName());
                values.put(TestDbController.TESTCATEGORY_OrderNo,testCategoryBean.getOrderNo());
                values.put(TestDbController.TESTCATEGORY_ParentID,testCategoryBean.getParentID());
                values.put(TestDbController.TESTCATEGORY_PubDate,testCategoryBean.getPubDate());
                result = database.insert("TestCategory",null,values);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally{
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * 根据主键更新Test分类表
     */
    public long updateTestCategory(TestCategoryBean testCategoryBean) {
        // Returns the number of rows changed, so 0 means no category has the bean's ID; ID itself
        // is only used to match and is never rewritten.
        long result = -1;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(TestDbController.TESTCATEGORY_Name,testCategoryBean.getName());
                values.put(TestDbController.TESTCATEGORY_OrderNo,testCategoryBean.getOrderNo());
                values.put(TestDbController.TESTCATEGORY_ParentID,testCategoryBean.getParentID());
                values.put(TestDbController.TESTCATEGORY_PubDate,testCategoryBean.getPubDate());
                result = database.update("TestCategory",values,TestDbController.TESTCATEGORY_ID + " = ?",new String[]{String.valueOf(testCategoryBean.getID())});
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * 获取根分类
     */
    public List<TestCategoryBean> getRootTestCategorys() {
        // Root categories are exactly those whose ParentID equals -1. Unlike the child query, no
        // ORDER BY is given here, so their order is whatever SQLite returns.
        List<TestCategoryBean> result = new ArrayList<TestCategoryBean>();
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.query("TestCategory",null
                        ,TESTCATEGORY_ParentID + " = -1",null,null,null,null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestCategoryBean categoryBean = new TestCategoryBean();
                            // For each row a nested existence query tells initData whether the
                            // category has children. The shared lock is re-entrant, so the nested
                            // synchronized block on the same object does not deadlock. This costs
                            // one extra query per category.
                            categoryBean.initData(cursor,isExistNextLevelTestCategory(cursor.getInt(cursor.getColumnIndex(TestDbController.TESTCATEGORY_ID))));
                            result.add(categoryBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * 根据父ID和查询获取子分类列表
     */
    public List<TestCategoryBean> getTestCategorysByPID(int pid) {
        // Direct children of pid, ordered by OrderNo, each flagged with whether it has children of
        // its own. Walking the tree means calling this again with a child's ID.
        List<TestCategoryBean> result = new ArrayList<TestCategoryBean>();
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.query("TestCategory",null
                        ,TESTCATEGORY_ParentID + " = ?",new String[]{String.valueOf(pid)},null,null,TestDbController.TESTCATEGORY_OrderNo);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestCategoryBean categoryBean = new TestCategoryBean();
                            categoryBean.initData(cursor,isExistNextLevelTestCategory(cursor.getInt(cursor.getColumnIndex(TestDbController.TESTCATEGORY_ID))));
                            result.add(categoryBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
    /**
     * Count-by-ID existence test on "TestCategory", with the int concatenated into the SQL text as
     * in the other such checks.
     */
    public boolean isExistTestCategoryByID(int id) {
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.rawQuery("select count(1) from TestCategory" +
                        " where " + TestDbController.TESTCATEGORY_ID +
                        " = " + id, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex("count(1)")) > 0)
                            result = true;
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }
    /**
     * 判断当前父文件夹下是否存在TestCategory数据
     */
    public boolean isExistNextLevelTestCategory(int pid) {
        // True when at least one category names pid as its parent. For a leaf category the count
        // is 0 and the result is false.
        boolean result = false;
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase database = null;
            try {
                database = epocketDB.getSQLiteDatabase();
                // The count is aliased to childCount so it can be read by name; pid is bound as a
                // string and SQLite compares it against the integer column by type affinity.
                Cursor cursor = database.rawQuery(
                        "select count(" + TestDbController.TESTCATEGORY_ID +
                                ") as " + "childCount" + " from " + "TestCategory" + " where " + TestDbController.TESTCATEGORY_ParentID + " = ?", new String[]{String.valueOf(pid)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor
                                .getColumnIndex("childCount"));
                        if (count > 0) {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
        }
        return result;
    }

    /**
     * Newest PubDate in "TestCategory", decoded from the bytes of the max aggregate; an empty
     * table gives NULL and so the "" default.
     */
    public String findTestCategoryMaxTime() {
        String result = "";
        SQLiteDatabase database = null;
        synchronized (EpocketDB.lockObj) {
            try {
                database = epocketDB.getSQLiteDatabase();
                Cursor cursor = database.rawQuery("select max(" + TestDbController.TESTCATEGORY_PubDate + ") as " + TestDbController.TESTCATEGORY_PubDate
                        + " from " + "TestCategory"
                        , null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        byte[] tempByte = cursor.getBlob(cursor.getColumnIndex(TestDbController.TESTCATEGORY_PubDate));
                        if (tempByte != null)
                            result = new String(tempByte);
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                ExceptionUtil.reportException(t);
                t.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(database);
            }
            return result;
        }
    }
}
