/*
 * Reads and writes three SQLite tables of drug data (Drug, Drug_Local_Items and DrugCategory)
 * through one lazily created shared controller. Each public data method works the same way. It
 * takes the monitor EpocketDB.lockObj, gets a database from the shared EpocketDB and runs its
 * statement. It then hands the database to DBTools.closeDatabaseQuietly in a finally block. Errors
 * are caught as Throwable and turned into a neutral result: null, an empty or partial list, false,
 * an empty string or -1. The category readers call isExistNextLevelDrugCategory for each row they
 * return, and the max-date readers return a table's newest PubDate as text.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.DrugBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance. The column constants below serve both as ContentValues keys and as
 * pieces of SQL text, and three tables share the names ID and PubDate, so changing one value
 * changes what several methods address.
 */
public class DrugDbController {
	/**
	 * Set by the first getInstance call and returned to every later caller.
	 */
	private static DrugDbController instance;
	private EpocketDB epocketDB;
	/**
	 * The context argument is not used; all database access goes through the EpocketDB singleton.
	 */
	private DrugDbController(Context context){
		epocketDB=EpocketDB.getInstance();
	}
	/**
	 * Column names of DrugCategory; root categories are the rows whose ParentID is -1, as
	 * getRootDrugCategorys queries.
	 */
	public final static String DrugCategory_ID = "ID";
	public final static String DrugCategory_Name = "Name";
	public final static String DrugCategory_OrderNo = "OrderNo";
	public final static String DrugCategory_ParentID = "ParentID";
	public final static String DrugCategory_PubDate = "PubDate";
	/**
	 * Column names of Drug_Local_Items; ID is the row key used by getDrugLocalByID and
	 * updateDrugLocal, while the item lookups match ItemID, alone or paired with Type.
	 */
	public final static String DrugLocalItems_CategoryID = "CategoryID";
	public final static String DrugLocalItems_CharTag = "CharTag";
	public final static String DrugLocalItems_ID = "ID";
	public final static String DrugLocalItems_ItemID = "ItemID";
	public final static String DrugLocalItems_PubDate = "PubDate";
	public final static String DrugLocalItems_SubTitle = "SubTitle";
	public final static String DrugLocalItems_Tag = "Tag";
	public final static String DrugLocalItems_Title = "Title";
	public final static String DrugLocalItems_Type = "Type";
	/**
	 * Column names of the Drug table, all written by insertDrug and updateDrug.
	 */
	public final static String Drug_ID = "ID";
	public final static String Drug_TradeName = "TradeName";
	public final static String Drug_CommonName = "CommonName";
	public final static String Drug_IsBasic = "IsBasic";
	public final static String Drug_IsSportsManForbidden = "IsSportsManForbidden";
	public final static String Drug_InsuranceType = "InsuranceType";
	public final static String Drug_OTCType = "OTCType";
	public final static String Drug_ClassTags = "ClassTags";
	public final static String Drug_MainIngredients = "MainIngredients";
	public final static String Drug_Description = "Description";
	public final static String Drug_PharmacologicalEffects = "PharmacologicalEffects";
	public final static String Drug_Indication = "Indication";
	public final static String Drug_Dosage = "Dosage";
	public final static String Drug_SideEffects = "SideEffects";
	public final static String Drug_ContraIndication = "ContraIndication";
	public final static String Drug_Others = "Others";
	public final static String Drug_DrugSafetyForPregnancyAndLactation = "DrugSafetyForPregnancyAndLactation";
	public final static String Drug_DrugSafetyForPediatricUse = "DrugSafetyForPediatricUse";
	public final static String Drug_DrugSafetyForGeriatricUse = "DrugSafetyForGeriatricUse";
	public final static String Drug_Interaction = "Interaction";
	public final static String Drug_TreatmentForOverDosage = "TreatmentForOverDosage";
	public final static String Drug_FDA = "FDA";
	public final static String Drug_Specification = "Specification";
	public final static String Drug_Storage = "Storage";
	public final static String Drug_Packages = "Packages";
	public final static String Drug_ManufacturerName = "ManufacturerName";
	public final static String Drug_PubDate = "PubDate";
	/**
	 * Builds the controller on first use, passing the application delegate as the context.
	 */
	public static DrugDbController getInstance() {
		if (instance == null) {
			instance = new DrugDbController(EPocketApplicationDelegate
					.getInstance());
		}
		return instance;
	}

	/**
	 * Returns the Drug row whose ID equals drugID as a DrugBean, or null when no row matches or
	 * the query throws; the id is bound as a selection argument.
	 */
	public DrugBean getDrugById(int drugID) {
		synchronized (EpocketDB.lockObj) {
			DrugBean drug = null;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// Passing null as the column list selects every column, so initData receives the
				// whole row.
				Cursor c = db.query("Drug", null,
						Drug_ID + " = ?",
						new String[] { String.valueOf(drugID) }, null, null,
						null);
				if (c != null) {
					// An empty result fails this test and leaves drug null; only the first row is
					// read.
					if (c.getCount() > 0 && c.moveToFirst()) {
						drug = new DrugBean();
						drug.initData(c);
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				// This runs on success and on failure, including when getSQLiteDatabase threw and
				// db is still null.
				DBTools.closeDatabaseQuietly(db);
			}
			return drug;
		}
	}

	// 得到Drug最大的更新日期
	public String findDrugMaxDate() {
		// max() always yields exactly one row. On an empty table its value is null, so bdate stays
		// null and the method returns an empty string, the same result as when the query throws.
		synchronized (EpocketDB.lockObj) {
			String date = "";
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.rawQuery("select max("
						+ DrugDbController.Drug_PubDate + ") as "
						+ DrugDbController.Drug_PubDate + " from "
						+ "Drug", null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						// The value is read as bytes and decoded by new String with the platform
						// default charset.
						byte[] bdate = c.getBlob(c
								.getColumnIndex(DrugDbController.Drug_PubDate));
						if (bdate != null)
							date = new String(bdate);
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return date;
		}
	}

	/**
	 * Overwrites every column of the Drug row whose ID equals drug.getID(). It returns the number
	 * of rows changed: 0 when no row has that ID and -1 when anything throws. It never inserts, so
	 * a missing row has to be added with insertDrug.
	 */
	public long updateDrug(DrugBean drug) {
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				// ID is written with the same value it is matched on, so the key itself stays
				// unchanged.
				values.put(Drug_ID, drug.getID());
				values.put(Drug_TradeName, drug.getTradeName());
				values.put(Drug_CommonName, drug.getCommonName());
				values.put(Drug_IsBasic, drug.getIsBasic());
				values.put(Drug_IsSportsManForbidden,
						drug.getIsSportsManForbidden());
				values.put(Drug_InsuranceType, drug.getInsuranceType());
				values.put(Drug_OTCType, drug.getOTCType());
				values.put(Drug_ClassTags, drug.getClassTags());
				values.put(Drug_MainIngredients, drug.getMainIngredients());
				values.put(Drug_Description, drug.getDescription());
				values.put(Drug_PharmacologicalEffects,
						drug.getPharmacologicalEffects());
				values.put(Drug_Indication, drug.getIndication());
				values.put(Drug_Dosage, drug.getDosage());
				values.put(Drug_SideEffects, drug.getSideEffects());
				values.put(Drug_ContraIndication, drug.getContraIndication());
				values.put(Drug_Others, drug.getOthers());
				values.put(Drug_DrugSafetyForPregnancyAndLactation,
						drug.getDrugSafetyForPregnancyAndLactation());
				values.put(Drug_DrugSafetyForPediatricUse,
						drug.getDrugSafetyForPediatricUse());
				values.put(Drug_DrugSafetyForGeriatricUse,
						drug.getDrugSafetyForGeriatricUse());
				values.put(Drug_Interaction, drug.getInteraction());
				values.put(Drug_TreatmentForOverDosage,
						drug.getTreatmentForOverDosage());
				values.put(Drug_FDA, drug.getFDA());
				values.put(Drug_Specification, drug.getSpecification());
				values.put(Drug_Storage, drug.getStorage());
				values.put(Drug_Packages, drug.getPackages());
				values.put(Drug_ManufacturerName, drug.getManufacturerName());
				values.put(Drug_PubDate, drug.getPubDate());

				int result = db
						.update(
								"Drug",
								values,
								DrugDbController.Drug_ID + " = ? ",
								new String[] { String.valueOf(drug.getID()) });
				l = result; // 不为0 更新成功
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

	/**
	 * Adds a new Drug row carrying the caller's ID. It returns the row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails, and also -1 when anything throws.
	 */
	public long insertDrug(DrugBean drug) {
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(Drug_ID, drug.getID());
				values.put(Drug_TradeName, drug.getTradeName());
				values.put(Drug_CommonName, drug.getCommonName());
				values.put(Drug_IsBasic, drug.getIsBasic());
				values.put(Drug_IsSportsManForbidden,
						drug.getIsSportsManForbidden());
				values.put(Drug_InsuranceType, drug.getInsuranceType());
				values.put(Drug_OTCType, drug.getOTCType());
				values.put(Drug_ClassTags, drug.getClassTags());
				values.put(Drug_MainIngredients, drug.getMainIngredients());
				values.put(Drug_Description, drug.getDescription());
				values.put(Drug_PharmacologicalEffects,
						drug.getPharmacologicalEffects());
				values.put(Drug_Indication, drug.getIndication());
				values.put(Drug_Dosage, drug.getDosage());
				values.put(Drug_SideEffects, drug.getSideEffects());
				values.put(Drug_ContraIndication, drug.getContraIndication());
				values.put(Drug_Others, drug.getOthers());
				values.put(Drug_DrugSafetyForPregnancyAndLactation,
						drug.getDrugSafetyForPregnancyAndLactation());
				values.put(Drug_DrugSafetyForPediatricUse,
						drug.getDrugSafetyForPediatricUse());
				values.put(Drug_DrugSafetyForGeriatricUse,
						drug.getDrugSafetyForGeriatricUse());
				values.put(Drug_Interaction, drug.getInteraction());
				values.put(Drug_TreatmentForOverDosage,
						drug.getTreatmentForOverDosage());
				values.put(Drug_FDA, drug.getFDA());
				values.put(Drug_Specification, drug.getSpecification());
				values.put(Drug_Storage, drug.getStorage());
				values.put(Drug_Packages, drug.getPackages());
				values.put(Drug_ManufacturerName, drug.getManufacturerName());
				values.put(Drug_PubDate, drug.getPubDate());
				// nullColumnHack is null; it is only needed for empty ContentValues, and these
				// always hold every column.
				l = db.insert("Drug", null, values);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

	/**
	 * Counts Drug rows with this ID. count(1) always returns one row, read back by its literal
	 * column name "count(1)", and any count above zero gives true; an exception also yields false,
	 * so an error looks like a missing row.
	 */
	public boolean isExistDrugById(int drugID) {
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.rawQuery("select count(1) from "
						+ "Drug" + " where "
						+ DrugDbController.Drug_ID + " = " + drugID, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						int count = c.getInt(c.getColumnIndex("count(1)"));
						if (count > 0)
							result = true;
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	// 判断某条数据是否已存在
	public boolean isExistDrugLocalById(int id) {
		// Same counting pattern as isExistDrugById, but it matches the Drug_Local_Items row ID
		// rather than ItemID.
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db
						.rawQuery(
								"select count(1) from "
										+ "Drug_Local_Items"
										+ " where "
										+ DrugDbController.DrugLocalItems_ID
										+ " = " + id, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						int count = c.getInt(c.getColumnIndex("count(1)"));
						if (count > 0)
							result = true;
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	public List<DrugLocalBean> getDrugLocalsByCID(int drugCategoryID) {
		// Lists every local item of one category ordered by CharTag. The leading true makes the
		// query SELECT DISTINCT, so rows equal in all columns appear once. The result is an empty
		// list when nothing matches or on error.
		synchronized (EpocketDB.lockObj) {
			List<DrugLocalBean> items = new ArrayList<DrugLocalBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db
						.query(true, "Drug_Local_Items",
								null, DrugLocalItems_CategoryID + " = ?",
								new String[] { String.valueOf(drugCategoryID) },
								null, null, DrugLocalItems_CharTag, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						// The do-while after moveToFirst visits every row, the first included;
						// moveToNext returns false after the last.
						do {
							DrugLocalBean item = new DrugLocalBean();
							item.initData(c);
							items.add(item);
						} while (c.moveToNext());
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return items;
		}
	}

	// 本地药品搜索（Title、Tag）
	public List<DrugLocalBean> getDrugLocalsBySearchKey(String searchKey,
			int pageNo, int pageSize) {
		// Pages through local items whose Title contains the key, whose Tag contains the pinyin
		// form of the key, or whose Tag contains the key itself. pageNo is zero based: pageNo 2
		// with pageSize 20 gives limit 20 offset 40, which is rows 41 to 60 of the combined
		// result.
		synchronized (EpocketDB.lockObj) {
			List<DrugLocalBean> items = new ArrayList<DrugLocalBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();

				// The escaped key is what goes inside the quoted LIKE patterns, and it is also
				// what ChineseToHanYuPinYin receives.
				searchKey = DBTools.sqliteEscape(searchKey);

				// 组装sql语句
				StringBuffer sql = new StringBuffer();
				// Each UNION ALL branch tags its rows with index_type '1', '2' or '4', but the
				// outer select does not read that column. DISTINCT(ItemID) applies DISTINCT to the
				// whole selected row, so an item matched by several branches collapses into one
				// row when ItemID, Title, SubTitle and Type all agree. There is no ORDER BY, so
				// row order and the split between pages follow SQLite's own evaluation.
				sql.append("select DISTINCT(" + DrugLocalItems_ItemID + "),"
						+ DrugLocalItems_Title + "," + DrugLocalItems_SubTitle
						+ "," + DrugLocalItems_Type + " from"
						+ " (select '1' index_type ," + DrugLocalItems_ItemID
						+ "," + DrugLocalItems_Title + ","
						+ DrugLocalItems_SubTitle + "," + DrugLocalItems_Type
						+ " from " + "Drug_Local_Items"
						+ " where " + DrugLocalItems_Title + " like '%"
						+ searchKey + "%' " + " UNION all select '2' index_type,"
						+ DrugLocalItems_ItemID + "," + DrugLocalItems_Title
						+ "," + DrugLocalItems_SubTitle + ","
						+ DrugLocalItems_Type + " from "
						+ "Drug_Local_Items" + " where "
						+ DrugLocalItems_Tag + " like '%"
						+ DBTools.ChineseToHanYuPinYin(searchKey) + "%'"
						+ " UNION all select '4' index_type,"
						+ DrugLocalItems_ItemID + "," + DrugLocalItems_Title
						+ "," + DrugLocalItems_SubTitle + ","
						+ DrugLocalItems_Type + " from "
						+ "Drug_Local_Items" + " where "
						+ DrugLocalItems_Tag + " like '%" + searchKey + "%'"
						+ ")" + " limit " + pageSize + " offset "
						+ String.valueOf(pageNo * pageSize));
				// No bind arguments: every value is already part of the SQL text.
				Cursor c = db.rawQuery(sql.toString(), null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							DrugLocalBean item = new DrugLocalBean();
							// The cursor holds only the four selected columns, so the bean is
							// filled field by field instead of through initData; its other fields
							// keep whatever DrugLocalBean starts with.
							item.setItemID(c.getInt(
									c.getColumnIndex(DrugLocalItems_ItemID)));
							item.setTitle(c.getString(
									c.getColumnIndex(DrugLocalItems_Title)));
							item.setSubTitle(c
									.getString(c
											.getColumnIndex(DrugLocalItems_SubTitle)));
							item.setType(
									c.getInt(c.getColumnIndex(DrugLocalItems_Type)));
							items.add(item);
						} while (c.moveToNext());
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return items;
		}
	}

	// <!--得到Drug_Local_Items表最大的更新日期 -->
	public String findDrugLocalItemsMaxDate() {
		// Newest PubDate of Drug_Local_Items as text, with the same empty-string result for an
		// empty table or an error as findDrugMaxDate.
		synchronized (EpocketDB.lockObj) {
			String date = "";
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.rawQuery("select max("
						+ DrugDbController.DrugLocalItems_PubDate + ") as "
						+ DrugDbController.DrugLocalItems_PubDate + " from "
						+ "Drug_Local_Items", null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						byte[] bdate = c.getBlob(c
								.getColumnIndex(DrugDbController.DrugLocalItems_PubDate));
						if (bdate != null)
							date = new String(bdate);
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return date;
		}
	}

	public DrugLocalBean getDrugLocalByID(int drugLocalID) {
		// Looks up one local item by its row ID and returns null when it is absent or the query
		// throws.
		synchronized (EpocketDB.lockObj) {
			DrugLocalBean drugLocal = null;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.query("Drug_Local_Items",
						null, DrugLocalItems_ID + " = ? ",
						new String[] { String.valueOf(drugLocalID) }, null, null,
						null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						drugLocal = new DrugLocalBean();
						drugLocal.initData(c);
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugLocal;
		}
	}

	public DrugLocalBean getDrugLocalByItemID(int id, int type) {
		// Finds the local item for an ItemID and Type pair, both bound as string arguments; if
		// several rows share the pair, only the first the cursor yields is used.
		synchronized (EpocketDB.lockObj) {
			DrugLocalBean drugLocal = null;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.query("Drug_Local_Items",
						null,
						DrugDbController.DrugLocalItems_ItemID + " = ? and "
								+ DrugDbController.DrugLocalItems_Type + " = ? ",
						new String[] { String.valueOf(id), String.valueOf(type) },
						null, null, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						drugLocal = new DrugLocalBean();
						drugLocal.initData(c);
					}
					c.close();
				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugLocal;
		}
	}

	// DrugLocalItem
	public List<DrugLocalBean> getLocalDrugByItemID(List<FavBean> items) {
		// Runs one query per favourite and keeps the first matching row. It matches ItemID only,
		// ignoring Type. Favourites with no row are skipped, so the result can be shorter than
		// items and positions need not line up. A null items list throws inside the try and yields
		// an empty list. If a later query throws, the rows gathered so far are returned.
		synchronized (EpocketDB.lockObj) {
			List<DrugLocalBean> drugLocals = new ArrayList<DrugLocalBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// One cursor variable is reused; each cursor is closed before the next query opens
				// another.
				Cursor c = null;
				for (int i = 0; i < items.size(); i++) {
					c = db.query("Drug_Local_Items", null,
							DrugDbController.DrugLocalItems_ItemID + " = ?",
							new String[] { String.valueOf(items.get(i)
									.getItemId()) }, null, null, null);

					if (c != null) {
						if (c.getCount() > 0 && c.moveToFirst()) {
							DrugLocalBean drugLocal = new DrugLocalBean();
							drugLocal.initData(c);
							drugLocals.add(drugLocal);
						}
						c.close();
					}

				}
			} catch (Throwable e) {
				ExceptionUtil.reportException(e);
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugLocals;
		}
	}

	public long updateDrugLocal(DrugLocalBean drugLocal) {
		// Rewrites every column except ID for the row whose ID is drugLocal.getID(). It returns
		// the number of rows changed: 0 when that ID is absent and -1 on error.
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DrugLocalItems_ItemID, drugLocal.getItemID());
				values.put(DrugLocalItems_CategoryID,
						drugLocal.getCategoryID());
				values.put(DrugLocalItems_Title, drugLocal.getTitle());
				values.put(DrugLocalItems_SubTitle, drugLocal.getSubTitle());
				values.put(DrugLocalItems_Tag, drugLocal.getTag());
				values.put(DrugLocalItems_CharTag, drugLocal.getCharTag());
				values.put(DrugLocalItems_PubDate, drugLocal.getPubDate());
				values.put(DrugLocalItems_Type, drugLocal.getType());
				int result = db
						.update("Drug_Local_Items",
								values,
								DrugDbController.DrugLocalItems_ID + " = ? ",
								new String[] { String.valueOf(drugLocal.getID()) });
				l = result;
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

	public long insertDrugLocal(DrugLocalBean drugLocal) {
		// Unlike updateDrugLocal, this also writes the bean's ID, so the new row keeps the ID the
		// caller supplies; it returns the new row id or -1.
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DrugLocalItems_ID, drugLocal.getID());
				values.put(DrugLocalItems_ItemID, drugLocal.getItemID());
				values.put(DrugLocalItems_CategoryID,
						drugLocal.getCategoryID());
				values.put(DrugLocalItems_Title, drugLocal.getTitle());
				values.put(DrugLocalItems_SubTitle, drugLocal.getSubTitle());
				values.put(DrugLocalItems_Tag, drugLocal.getTag());
				values.put(DrugLocalItems_CharTag, drugLocal.getCharTag());
				values.put(DrugLocalItems_PubDate, drugLocal.getPubDate());
				values.put(DrugLocalItems_Type, drugLocal.getType());
				l = db.insert("Drug_Local_Items", null,
						values);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

	// <!-- 获得本地根药品分类 -->
	public List<DrugCategoryBean> getRootDrugCategorys() {
		// Root categories are the rows with ParentID -1, sorted by OrderNo. For each row the
		// method calls isExistNextLevelDrugCategory, which re-enters lockObj; Java allows this
		// because the thread already holds the monitor. That call gets its own database and hands
		// it to closeDatabaseQuietly while this cursor is still open.
		synchronized (EpocketDB.lockObj) {
			List<DrugCategoryBean> drugCategorys = new ArrayList<DrugCategoryBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.query("DrugCategory", null,
						DrugDbController.DrugCategory_ParentID + " = -1 ", null,
						null, null, DrugDbController.DrugCategory_OrderNo);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							DrugCategoryBean drugCategory = new DrugCategoryBean();
							int id = c.getInt(c
									.getColumnIndex(DrugDbController.DrugCategory_ID));
							int parentID = c.getInt(c.getColumnIndex(DrugDbController.DrugCategory_ParentID));
							boolean isHavaChild = isExistNextLevelDrugCategory(id);
							// The child flag and the value 0 go to initData with the current
							// cursor row; every category reader passes this same 0.
							drugCategory.initData(c, isHavaChild, 0);
							drugCategorys.add(drugCategory);
						} while (c.moveToNext());
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugCategorys;
		}
	}

	// 判断指定分类下是否存在子分类
	public boolean isExistNextLevelDrugCategory(int drugCategoryID) {
		// Counts categories whose ParentID equals drugCategoryID, bound as an argument; aliasing
		// the count as childCount lets it be read by name. No children, or an error, gives false.
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				StringBuffer sql = new StringBuffer();
				sql.append("select count(" + DrugCategory_ID + ") as " + "childCount" + " from ");
				sql.append("DrugCategory" + " where ");
				sql.append(DrugDbController.DrugCategory_ParentID + " = ?");
				Cursor c = db.rawQuery(sql.toString(),
						new String[] { String.valueOf(drugCategoryID) });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						int count = c.getInt(
								c.getColumnIndex("childCount"));
						if (count > 0) {
							result = true;
						}
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	// 判断本地数据表的中是否存在指定ID的药品分类
	public boolean isExistDrugCatagoryByID(int id) {
		// Checks for a category row by ID with the same count(1) pattern; here the id is
		// concatenated into the SQL text rather than bound.
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.rawQuery("select count(1) from "
						+ "DrugCategory" + " where "
						+ DrugDbController.DrugCategory_ID + " = " + id, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						int count = c.getInt(c.getColumnIndex("count(1)"));
						if (count > 0)
							result = true;
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	public DrugCategoryBean getDrugCategoryByID(int id) {
		// Returns the category with this ID together with its child flag, or null. moveToFirst
		// alone already fails on an empty cursor, so the getCount test used elsewhere adds nothing
		// here. The OrderNo sort matters only if several rows share the ID.
		synchronized (EpocketDB.lockObj) {
			DrugCategoryBean drugCategory = null;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.query("DrugCategory", null,
						DrugDbController.DrugCategory_ID + " = ? ",
						new String[] { String.valueOf(id) }, null, null,
						DrugDbController.DrugCategory_OrderNo);
				if (c != null) {
					if (c.moveToFirst()) {
						drugCategory = new DrugCategoryBean();
						int Id = c.getInt(c.getColumnIndex(DrugDbController.DrugCategory_ID));
						int parentID = c.getInt(
								c.getColumnIndex(DrugDbController.DrugCategory_ParentID));
						boolean isHavaChild = isExistNextLevelDrugCategory(Id);
						drugCategory.initData(c, isHavaChild, 0);
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugCategory;
		}
	}

	// <!-- 获得子药品分类 -->
	public List<DrugCategoryBean> getDrugCategorysByPID(int ParentID) {
		// Lists the direct children of ParentID in OrderNo order, each with its own child flag,
		// which costs one extra count query per child. Passing -1 selects the same rows as
		// getRootDrugCategorys.
		synchronized (EpocketDB.lockObj) {
			List<DrugCategoryBean> drugCategorys = new ArrayList<DrugCategoryBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.query("DrugCategory", null,
						DrugDbController.DrugCategory_ParentID + " = ? ",
						new String[] { String.valueOf(ParentID) }, null, null,
						DrugDbController.DrugCategory_OrderNo);
				if (c != null) {
					if (c.moveToFirst()) {
						do {
							DrugCategoryBean drugCategory = new DrugCategoryBean();
							int id = c.getInt(c.getColumnIndex(DrugDbController.DrugCategory_ID));
							int parentID = c.getInt(
									c.getColumnIndex(DrugDbController.DrugCategory_ParentID));
							boolean isHavaChild = isExistNextLevelDrugCategory(id);
							drugCategory.initData(c, isHavaChild, 0);
							drugCategorys.add(drugCategory);
						} while (c.moveToNext());
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return drugCategorys;
		}
	}

	// <!--得到DrugCategory表最大的更新日期 -->
	public String findDrugCategoryMaxDate() {
		// Newest DrugCategory PubDate as text; it is empty when the table is empty or the query
		// throws.
		synchronized (EpocketDB.lockObj) {
			String date = "";
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor c = db.rawQuery("select max("
						+ DrugDbController.DrugCategory_PubDate + ") as "
						+ DrugDbController.DrugCategory_PubDate + " from "
						+ "DrugCategory", null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						byte[] bdate = c.getBlob(c
								.getColumnIndex(DrugDbController.DrugCategory_PubDate));
						if (bdate != null)
							date = new String(bdate);
					}
					c.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ExceptionUtil.reportException(e);
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return date;
		}
	}

	public long insertDrugCategory(DrugCategoryBean pc) {
		// Inserts a category with the caller's ID and returns the new row id, or -1 when the
		// insert fails or throws. Like the other write methods it prints errors but does not pass
		// them to ExceptionUtil.
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DrugCategory_ID, pc.getID());
				values.put(DrugCategory_Name, pc.getName());
				values.put(DrugCategory_OrderNo, pc.getOrderNo());
				values.put(DrugCategory_ParentID, pc.getParentID());
				values.put(DrugCategory_PubDate, pc.getPubDate());
				l = db.insert("DrugCategory", null,
						values);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

	public long updateDrugCategory(DrugCategoryBean drugCategory) {
		// Writes name, order number, parent and date for the row matching the bean's ID. Changing
		// ParentID moves the category under another parent, and -1 makes it a root. It returns the
		// rows changed: 0 when the ID is absent and -1 on error.
		synchronized (EpocketDB.lockObj) {
			long l = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DrugCategory_Name, drugCategory.getName());
				values.put(DrugCategory_OrderNo, drugCategory.getOrderNo());
				values.put(DrugCategory_ParentID, drugCategory.getParentID());
				values.put(DrugCategory_PubDate, drugCategory.getPubDate());
				int result = db.update("DrugCategory", values,
						DrugCategory_ID + " = ? ",
						new String[] { String.valueOf(drugCategory.getID()) });
				l = result; // 不为0 更新成功
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return l;
		}
	}

}
