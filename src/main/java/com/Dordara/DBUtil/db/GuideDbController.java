/*
 * Reads and writes guide data in the shared reference database. Guides live in GuideNew, are
 * joined to their categories through GuideID_CategoryID_R, and categories form a tree in
 * GuideCategory linked by ParentID. Each method holds EpocketDB.lockObj, takes the connection from
 * EpocketDB.getSQLiteDatabase and fills beans row by row with initData. On any Throwable it prints
 * the error and returns its empty or default result. Guide queries select the same seventeen
 * columns in the same order as GUIDE_COLUMNS, and lists page with limit pageSize offset pageIndex
 * * pageSize.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.Bean.GuideCategoryBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 指南内相关数据库操作类
 *
 */
public class GuideDbController {

    /**
     * Column names used to build the ContentValues row in insertGuide.
     */
    public static final String GuideNew_ID = "ID";
    public static final String GuideNew_UID = "UID";
    public static final String GuideNew_GuideName = "GuideName";
    public static final String GuideNew_PublishYear = "PublishYear";
    public static final String GuideNew_Summary = "Summary";
    public static final String GuideNew_Organization = "Organization";
    public static final String GuideNew_Journal = "Journal";
    public static final String GuideNew_Author = "Author";
    public static final String GuideNew_Year = "Year";
    public static final String GuideNew_Volume = "Volume";
    public static final String GuideNew_Issue = "Issue";
    public static final String GuideNew_GuideType = "GuideType";
    public static final String GuideNew_Creator = "Creator";
    public static final String GuideNew_Audit = "Audit";
    public static final String GuideNew_PubDate = "PubDate";
    public static final String GuideNew_EntryWord = "EntryWord";

    /**
     * Columns of the table linking a guide ID to a category ID.
     */
    public static final String GuideID_CategoryID_R_GuideID = "GuideID";
    public static final String GuideID_CategoryID_R_CategoryID = "CategoryID";

    /**
     * GuideCategory columns. categoryValues leaves out ID, which EpocketDB.save matches in its
     * where clause or adds on insert.
     */
    public static final String GuideCategory_ID = "ID";
    public static final String GuideCategory_Name = "Name";
    public static final String GuideCategory_ParentID = "ParentID";
    public static final String GuideCategory_PubDate = "PubDate";
    public static final String GuideCategory_OrderNo = "OrderNo";

    private EpocketDB epocketDB;

    private static GuideDbController instance;

    /**
     * Lazy singleton without locking. Each instance works through the EpocketDB singleton.
     */
    public static GuideDbController getInstance() {
        if (instance == null) {
            instance = new GuideDbController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    private GuideDbController(Context context) {
        epocketDB = EpocketDB.getInstance();
    }

    /**
     * 根据当前nId,查询指南详情
     */
    public GuideBean getGuideByID(int nId) {
        synchronized (EpocketDB.lockObj) {
            GuideBean bean = null;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();

                Cursor cursor = db.rawQuery("select GuideNew.ID,GuideNew.UID,GuideNew.GuideName,GuideNew.PublishYear,GuideNew.Summary,GuideNew.Organization,GuideNew.Journal,GuideNew.Author,GuideNew.Year,GuideNew.Volume,GuideNew.Issue,GuideNew.GuideType,GuideNew.Creator,GuideNew.Audit,GuideID_CategoryID_R.CategoryID,GuideNew.PubDate,GuideNew.EntryWord" + " from GuideNew,GuideID_CategoryID_R"
                                + " where GuideNew.ID = GuideID_CategoryID_R.GuideID and GuideID_CategoryID_R.GuideID = ?",
                        new String[]{String.valueOf(nId)});

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            bean = new GuideBean();
                            bean.initData(cursor);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }

            return bean;
        }
    }

    /**
     * 指南名或词条含有关键字的指南，一页 pageSize 条
     */
    public List<GuideBean> getGuidesBySearchKey(String searchKey, int pageIndex, int pageSize) {
        synchronized (EpocketDB.lockObj) {
            List<GuideBean> results = new ArrayList<GuideBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // The key is wrapped in % so it matches anywhere in the name or entry word. A % or
                // _ inside the key also acts as a wildcard.
                searchKey = "%" + searchKey + "%";
                // group by collapses a guide filed under several categories into one row. For
                // example, pageIndex 2 with pageSize 20 gives offset 40, which returns rows 41 to
                // 60.
                Cursor cursor = db.rawQuery("select GuideNew.ID,GuideNew.UID,GuideNew.GuideName,GuideNew.PublishYear,GuideNew.Summary,GuideNew.Organization,GuideNew.Journal,GuideNew.Author,GuideNew.Year,GuideNew.Volume,GuideNew.Issue,GuideNew.GuideType,GuideNew.Creator,GuideNew.Audit,GuideID_CategoryID_R.CategoryID,GuideNew.PubDate,GuideNew.EntryWord" + " from GuideNew,GuideID_CategoryID_R"
                                + " where GuideNew.ID = GuideID_CategoryID_R.GuideID and (GuideNew.GuideName like ? or GuideNew.EntryWord like ?) group by GuideNew.ID limit ? offset ?",
                        new String[]{searchKey, searchKey, String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        GuideBean bean = new GuideBean();
                        bean.initData(cursor);
                        results.add(bean);
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return results;
        }
    }

    /**
     * 根据分类ID判断该分类下在数据库中是否存在指南。
     *
     * @param nId 分类ID
     */
    public boolean isExistGuideById(int nId) {
        synchronized (EpocketDB.lockObj) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                Cursor cursor = db.rawQuery("select count(1) from GuideNew,GuideID_CategoryID_R " +
                                "where GuideNew.ID = GuideID_CategoryID_R.GuideID and GuideID_CategoryID_R.CategoryID = ?",
                        new String[]{String.valueOf(nId)});

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex("count(1)")) > 0) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * Ends with "and " so that each caller's condition, grouping and paging clauses can be
     * appended directly.
     */
    private static final String GUIDE_COLUMNS = "select GuideNew.ID,GuideNew.UID,GuideNew.GuideName,GuideNew.PublishYear,GuideNew.Summary,GuideNew.Organization,GuideNew.Journal,GuideNew.Author,GuideNew.Year,GuideNew.Volume,GuideNew.Issue,GuideNew.GuideType,GuideNew.Creator,GuideNew.Audit,GuideID_CategoryID_R.CategoryID,GuideNew.PubDate,GuideNew.EntryWord from GuideNew,GuideID_CategoryID_R where GuideNew.ID = GuideID_CategoryID_R.GuideID and ";

    /**
     * Shared by the category, parent and label list queries. args bind to the placeholders in
     * where, in order.
     */
    private List<GuideBean> queryGuides(String where, String... args) {
        synchronized (EpocketDB.lockObj) {
            List<GuideBean> results = new ArrayList<GuideBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                Cursor cursor = db.rawQuery(GUIDE_COLUMNS + where, args);
                while (cursor.moveToNext()) {
                    GuideBean bean = new GuideBean();
                    bean.initData(cursor);
                    results.add(bean);
                }
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return results;
        }
    }

    /**
     * 某分类下的指南，一页 pageSize 条
     */
    public List<GuideBean> getGuidesByCategoryID(int categoryId, int pageIndex, int pageSize) {
        // Newest guides come first by PubDate.
        return queryGuides("GuideID_CategoryID_R.CategoryID = ? group by GuideNew.ID order by GuideNew.PubDate desc limit ? offset ?",
                String.valueOf(categoryId), String.valueOf(pageSize), String.valueOf(pageIndex * pageSize));
    }

    /**
     * 某父分类的全部子分类下的指南，一页 pageSize 条
     */
    public List<GuideBean> getGuidesByParentID(int parentId, int pageIndex, int pageSize) {
        // The subquery matches only direct children (ParentID = parentId), so guides filed under
        // parentId itself are not included.
        return queryGuides("GuideID_CategoryID_R.CategoryID in (select ID from GuideCategory where ParentID = ?) group by GuideNew.ID order by GuideNew.PubDate desc limit ? offset ?",
                String.valueOf(parentId), String.valueOf(pageSize), String.valueOf(pageIndex * pageSize));
    }

    /**
     * 词条含有该标签的其他指南（不含 guideId 本身），一页 pageSize 条
     */
    public List<GuideBean> getGuidesByLabel(String label, int guideId, int pageIndex, int pageSize) {
        // Wrapping EntryWord in commas and matching ",label," finds whole comma-separated entries
        // only: "a,bc" becomes ",a,bc,", which does not contain ",b,". Backslash is escaped first,
        // so the escapes added for % and _ are not doubled, and the label is then matched
        // literally.
        return queryGuides("(',' || GuideNew.EntryWord || ',') like ? escape '\\' and GuideNew.ID != ? group by GuideNew.ID limit ? offset ?",
                "%," + String.valueOf(label).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + ",%", String.valueOf(guideId), String.valueOf(pageSize), String.valueOf(pageIndex * pageSize));
    }

    /**
     * 父分类为 parentId 的指南分类，按序号
     */
    public List<GuideCategoryBean> getGuideCategorysByPID(int parentId) {
        synchronized (EpocketDB.lockObj) {
            List<GuideCategoryBean> results = new ArrayList<GuideCategoryBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Results are ordered by OrderNo, so categories come back in display order.
                Cursor cursor = db.rawQuery("select ID,Name,ParentID,OrderNo,PubDate from GuideCategory where ParentID = ? order by OrderNo",
                        new String[]{String.valueOf(parentId)});
                while (cursor.moveToNext()) {
                    GuideCategoryBean bean = new GuideCategoryBean();
                    bean.initData(cursor);
                    results.add(bean);
                }
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return results;
        }
    }

    /**
     * 存入（或替换）从服务器取得的一条指南及其分类关系
     */
    public void insertGuide(GuideBean bean) {
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                values.put(GuideNew_ID, bean.getID());
                values.put(GuideNew_UID, bean.getUID());
                values.put(GuideNew_GuideName, bean.getGuideName());
                values.put(GuideNew_PublishYear, bean.getPublishYear());
                values.put(GuideNew_Summary, bean.getSummary());
                values.put(GuideNew_Organization, bean.getOrganization());
                values.put(GuideNew_Journal, bean.getJournal());
                values.put(GuideNew_Author, bean.getAuthor());
                values.put(GuideNew_Year, bean.getYear());
                values.put(GuideNew_Volume, bean.getVolume());
                values.put(GuideNew_Issue, bean.getIssue());
                values.put(GuideNew_GuideType, bean.getGuideType());
                values.put(GuideNew_Creator, bean.getCreator());
                values.put(GuideNew_Audit, bean.getAudit());
                values.put(GuideNew_PubDate, bean.getPubDate() == null ? "" : bean.getPubDate());
                values.put(GuideNew_EntryWord, bean.getEntryWord());
                db.replace("GuideNew", null, values);
                db.delete("GuideID_CategoryID_R", GuideID_CategoryID_R_GuideID + " = ?", new String[]{String.valueOf(bean.getID())});
                ContentValues relation = new ContentValues();
                relation.put(GuideID_CategoryID_R_GuideID, bean.getID());
                relation.put(GuideID_CategoryID_R_CategoryID, bean.getCategoryID());
                db.insert("GuideID_CategoryID_R", null, relation);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    /**
     * Returns "" when the table is empty or the query fails.
     */
    public String findGuideCategoryMaxTime() {
        return epocketDB.findMaxPubDate("GuideCategory");
    }

    public String findGuideNewMaxDate() {
        return epocketDB.findMaxPubDate("GuideNew");
    }

    public boolean isExistGuideCategoryByID(int id) {
        return epocketDB.isExistByID("GuideCategory", id);
    }

    /**
     * 返回更新的行数，出错为 -1
     */
    public long updateGuideCategory(GuideCategoryBean bean) {
        return epocketDB.save("GuideCategory", categoryValues(bean), bean.getID(), true);
    }

    /**
     * 返回新行的 rowid，出错为 -1
     */
    public long insertGuideCategory(GuideCategoryBean bean) {
        return epocketDB.save("GuideCategory", categoryValues(bean), bean.getID(), false);
    }

    /**
     * Holds only the non-key columns, so the same values serve for both update and insert.
     */
    private ContentValues categoryValues(GuideCategoryBean bean) {
        ContentValues values = new ContentValues();
        values.put(GuideCategory_Name, bean.getName());
        values.put(GuideCategory_ParentID, bean.getParentID());
        values.put(GuideCategory_PubDate, bean.getPubDate());
        values.put(GuideCategory_OrderNo, bean.getOrderNo());
        return values;
    }
}
