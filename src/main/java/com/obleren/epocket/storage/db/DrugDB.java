/*
 * Keeps one drug SQLite database usable on the device and applies incremental server updates to
 * it. checkDBStatus runs on an IO thread. When the stored local version is behind the bundled
 * version, or no valid file is found, it deletes every copy and unzips the bundled archive into
 * internal storage, or into external storage when internal space is short. It then checks the file
 * by counting its tables. The result is kept in databaseStatus, and startUpdate and
 * checkUpdateByWifi do nothing unless it holds the success value. An update fetches changed rows,
 * turns each JSON record into parameterised SQL, runs the batch in one transaction and repeats
 * until a batch comes back empty or is stopped.
 */
package com.obleren.epocket.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.util.ExceptionUtil;
import com.squareup.sqlbrite.BriteDatabase;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.exception.RequestIllegalException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.UpdateSqlBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.AssetUtil;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DrugDB {
    public static final String DB_NAME = "drug.db";
    public static final String DB_ZIP_NAME = "drug.zip";
    /**
     * Bundled database version. When it is greater than the version stored under
     * KEY_LAST_LOCAL_DB_VERSION, reInitDBIfNeed rebuilds the local copy from the archive.
     */
    private static int LAST_DB_UPDATE_VERSION = 762;
    /**
     * 存储上次本地数据库的版本
     */
    private static final String KEY_LAST_LOCAL_DB_VERSION = DrugDB.class.getName() + ".KEY_LAST_LOCAL_DB_VERSION";
    /**
     * 上次更新数据库的日期
     */
    private static final String KEY_LAST_UPDATE_DB_DATE = DrugDB.class.getName() + ".KEY_LAST_UPDATE_DB_DATE";

    /**
     * 记录复制db失败的次数
     */
    private static final String KEY_COPY_DB_FAILED_COUNT = DrugDB.class.getName() + ".KEY_COPY_DB_FAILED_COUNT";


    /**
     * copy failed because there is not enough free space
     * */
    public static final int DB_COPY_FAILED_NO_SPACE = -1;
    /**
     * database is available
     */
    public static final int DB_COPY_SUCCESS = 1;
    /**
     * copy failed with any other exception
     */
    public static final int DB_COPY_FAILED_IO_EXCEPTION = -2;

    /**
     * Initial status, and the status after delDataBase. checkDBStatus starts a check in this state
     * and also after either failure code.
     */
    public static final int DB_NOT_CHECK = 0;

    /**
     * Set while a check or copy runs, so concurrent callers of checkDBStatus get false at once
     * instead of starting a second copy.
     */
    public static final int DB_IN_CHECK = 2;

    /**
     * Set once an automatic update has started and cleared again in the update's onError, so a
     * failed run can be retried later in the same session.
     */
    private volatile boolean haveCheckUpdateDB = false;

    /**
     * Gate for applying updates; turning it off during a batch stops the loop before the next
     * statement and skips the commit.
     */
    private volatile boolean canUpdateDB = false;

    private volatile int databaseStatus = DB_NOT_CHECK;

    private Context mContext;

    /**
     * Holds the application context, so the singleton does not keep any shorter-lived context
     * alive.
     */
    private DrugDB() {
	mContext = EPocketApplicationDelegate.getInstance();
    }

    public static DrugDB getInstance() {
	return DrugDBHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * guarantees it is built once.
     */
    private static final class DrugDBHolder {
	public static final DrugDB INSTANCE = new DrugDB();
    }

    /**
     * 删除数据库
     */
    private void delDataBase() {
	//重置状态  避免下次初始化时状态错误
	databaseStatus = DB_NOT_CHECK;
	//如果db被打开   则先关闭
	DBHelper.getInstance().closeDrugDB();
	//获的文件  进行删除
	File file = new File(mContext.getDir("epocket_database", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "Epocket");
	// Removes the file at the private-directory path, then the external and internal database
	// copies, so the next copy starts from nothing.
	if (file.exists()) {
	    file.delete();
	}
	//sd卡文件
	File dbInSdCard = getDbFileInSDCard();
	if (dbInSdCard.exists()) {
	    dbInSdCard.delete();
	}
	File dbFileInInnerStorage = getDbFileInInnerStorage();
	if (dbFileInInnerStorage.exists()) {
	    dbFileInInnerStorage.delete();
	}
    }


    /**
     * 检测药品库状态  当发生异常时 数据库状态修改为 异常状态
     *
     * @return 数据库是否可用
     */
    public Observable<Boolean> checkDBStatus() {
	// just() with flatMap defers the status check and the copy until subscription, so both run on
	// the IO scheduler set below.
	return Observable.just(LAST_DB_UPDATE_VERSION)
		.flatMap(new Func1<Integer, Observable<Boolean>>() {
		    @Override
		    public Observable<Boolean> call(final Integer dbVersion) {
			//检测现在的数据库状态
			if (getDatabaseStatus() == DB_COPY_SUCCESS) {
			    // Already checked and usable; nothing is copied again.
			    return Observable.just(true);
			} else if (getDatabaseStatus() == DB_IN_CHECK) {
			    // Another check is in progress; this caller gets false rather than waiting for it.
			    return Observable.just(false);
			} else {
			    //检测数据库状态 复制数据库进行初始化
			    setDatabaseStatus(DB_IN_CHECK);
			    // Status is set before the copy starts so that a second subscriber hitting the
			    // branch above backs off.
			    return reInitDBIfNeed(dbVersion)
				    .map(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String s) {
					    // An empty path means neither location held a valid file; the throw below
					    // sends the chain to onErrorResumeNext, which records the failure status.
					    boolean available = !TextUtils.isEmpty(s);
					    throwExceptionIfDbNotAvailable(available);
					    int lastLocalVersion = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
					    // Stores the bundled version, so later launches skip the rebuild until the
					    // bundled constant is raised.
					    if (dbVersion != lastLocalVersion) {
						EPocketStorage.getInstance().storeIntValue(
							KEY_LAST_LOCAL_DB_VERSION, LAST_DB_UPDATE_VERSION);
					    }
					    setDatabaseStatus(DB_COPY_SUCCESS);
					    return available;
					}
				    });
			}
		    }
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		//异常时记录失败次数和数据库状态
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
		    @Override
		    public Observable<? extends Boolean> call(Throwable throwable) {
			// Failure count is attached to crash reports before it is incremented, so a report
			// shows how many earlier attempts failed.
			int count = EPocketStorage.getInstance().getIntValue(KEY_COPY_DB_FAILED_COUNT, 0);
			CrashReport.putUserData(mContext, "FailedCount", String.valueOf(count));
			EPocketStorage.getInstance().storeIntValue(KEY_COPY_DB_FAILED_COUNT, count + 1);
			ExceptionUtil.printException(throwable);
			ExceptionUtil.reportException(throwable);
			//异常记录数据库状态
			if (throwable instanceof NoFreeSpaceException) {
			    setDatabaseStatus(DB_COPY_FAILED_NO_SPACE);
			} else {
			    setDatabaseStatus(DB_COPY_FAILED_IO_EXCEPTION);
			}
			return Observable.just(false);
		    }
		})
		.map(new Func1<Boolean, Boolean>() {
		    @Override
		    public Boolean call(Boolean result) {
			// After a successful check, this starts the automatic update once if it is allowed;
			// checkUpdateByWifi checks its conditions again itself.
			if (result) {
			    if (!haveCheckUpdateDB) {
				if (canUpdateDB) {
				    checkUpdateByWifi();
				}
			    }
			}
			return result;
		    }
		});
    }

    private Observable<String> reInitDBIfNeed(int dbVersion) {
	int lastLocalVersion = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
	// Example: on first launch the stored version defaults to 0 and the bundled one is 762, so the
	// copy is rebuilt before it is checked.
	if (dbVersion > lastLocalVersion) {
	    reInitDB();
	}
	// Even without a version change the file is checked; if it is invalid, it is rebuilt once and
	// checked again, and a second empty result passes on unchanged.
	return getValidDBPath()
		.flatMap(new Func1<String, Observable<String>>() {
		    @Override
		    public Observable<String> call(String s) {
			if (TextUtils.isEmpty(s)) {
			    reInitDB();
			    return getValidDBPath();
			} else {
			    return Observable.just(s);
			}
		    }
		});
    }

    private void reInitDB() {
	// copyAndUnzipDB(false) prefers internal storage; its exceptions propagate into the calling Rx
	// chain as errors.
	LogUtil.i("drug db is unavailable and drop it");
	delDataBase();
	//内部存储空间不足时复制到sd卡中
	copyAndUnzipDB(false);
    }

    /**
     * 如果database不可用 抛出异常
     *
     * @param available 数据库是否可用
     */
    private void throwExceptionIfDbNotAvailable(boolean available) {
	if (!available) {
	    throw new RuntimeException(String
		    .format("Drug db is not available!! and the db file is not exist"));
	}
    }

    /**
     * 检测drugDb是否可用
     */
    public boolean isAvailable() {
	// Reads the volatile field directly, without the lock used by getDatabaseStatus.
	return databaseStatus == DB_COPY_SUCCESS;
    }

    private synchronized void setDatabaseStatus(int status) {
	databaseStatus = status;
    }

    public synchronized int getDatabaseStatus() {
	return databaseStatus;
    }

    /**
     * 220 * 1024 * 1024 = 230,686,720 bytes, which fits in int arithmetic; both storage checks
     * require strictly more free space than this.
     */
    private static final long DB_FILE_MAX_SIZE = 220 * 1024 * 1024;

    /**
     * Internal storage is tried first; the external copy is only checked when the internal result
     * is empty.
     */
    private Observable<String> getValidDBPath() {
	return checkDbValid(getDbFileInInnerStorage())
		.flatMap(new Func1<String, Observable<String>>() {
		    @Override
		    public Observable<String> call(String s) {
			if (!TextUtils.isEmpty(s)) {
			    return Observable.just(s);
			} else {
			    LogUtil.i("not in inner storage !");
			    return checkDbValid(getDbFileInSDCard());
			}
		    }
		});
    }

    /**
     * Opens the file as the drug database and counts its distinct table names; the path is
     * returned only when the file exists, the count passes and the query does not fail, otherwise
     * null.
     */
    private static Observable<String> checkDbValid(final File file) {
	return Observable.just(file)
		.flatMap(new Func1<File, Observable<String>>() {
		    @Override
		    public Observable<String> call(final File file) {

			if (null != file && file.exists()) {
			    // The database must be opened on this path before the query below can read
			    // sqlite_master through DBHelper.
			    DBHelper.initDrugDB(file.getAbsolutePath());
			    return DBHelper.getDrugDatabase()
				    .createQuery("sqlite_master", "select count(DISTINCT tbl_name) from sqlite_master")
				    .mapToOne(new Func1<Cursor, String>() {
					@Override
					public String call(Cursor cursor) {
					    // Example: a file with 5 tables returns its path, while one with 4 tables,
					    // such as a partly written copy, returns null.
					    if (cursor.getInt(0) > 4) {
						return file.getAbsolutePath();
					    } else {
						return null;
					    }
					}
				    })
				    .onErrorReturn(new Func1<Throwable, String>() {
					@Override
					public String call(Throwable throwable) {
					    ExceptionUtil.reportException(throwable);
					    ExceptionUtil.printException(throwable);
					    return null;
					}
				    });
			} else {
			    // Emits null, which TextUtils.isEmpty treats as empty, so callers take the
			    // fallback branch.
			    return Observable.just(null);
			}
		    }
		});
    }

    /**
     * 解压assets中的数据库到手机存储中 不会校验版本等参数
     *
     * @param forceSdCard 是否强制使用sd卡空间啊
     * @return 复制的字节数
     */
    private int copyAndUnzipDB(boolean forceSdCard) {
	InputStream dbInput = null;
	OutputStream dbOutput = null;
	ZipInputStream zipInput = null;
	File file = null;
	try {
	    boolean systemAvailable = checkInnerAvailable();
	    // External storage is used when internal space is at or below the threshold, or when the
	    // caller forces it; with neither having room, no file is written.
	    if (!systemAvailable || forceSdCard) {
		if (checkSDSpaceAvailable()) {
		    file = getDbFileInSDCard();
		} else {
		    throw new NoFreeSpaceException("可用空间不足");
		}
	    } else {
		file = getDbFileInInnerStorage();
	    }
	    dbInput = mContext.getAssets().open(DB_ZIP_NAME);
	    zipInput = AssetUtil.getFileFromZip(dbInput);
	    // A null stream means the archive holds no database entry, so the copy stops before an
	    // output file is created.
	    if (zipInput == null) {
		throw new RuntimeException("Archive is missing a SQLite database file");
	    }

	    dbOutput = new BufferedOutputStream(new FileOutputStream(file));
	    // Returns the number of bytes copied, which is also the method's result.
	    int copiedSize = IOUtils.copy(zipInput, dbOutput);

	    // Copied size is keyed by the target's parent directory name, so crash data shows which
	    // storage received the copy.
	    CrashReport.putUserData(
		    mContext,
		    file.getParentFile().getName(),
		    String.valueOf(copiedSize)
	    );
	    // The buffered stream is flushed before returning. The streams are closed in finally,
	    // where a close failure is only reported and never rethrown.
	    dbOutput.flush();

	    return copiedSize;
	} catch (IOException e) {
	    e.printStackTrace();
	    // Wrapping in an unchecked exception lets the failure travel through the Observable chain
	    // to checkDBStatus's error handler.
	    throw new RuntimeException("unzip failed", e);
	} finally {
	    try {
		if (dbOutput != null) {
		    dbOutput.close();
		}
		if (zipInput != null) {
		    zipInput.close();
		}
		if (dbInput != null) {
		    dbInput.close();
		}
	    } catch (IOException e) {
		ExceptionUtil.reportException(e);
	    }
	}
    }


    /**
     * @return 检测sd卡可用 并且空间足够
     */
    private boolean checkSDSpaceAvailable() {
	// True only when external storage reports more free bytes than DB_FILE_MAX_SIZE.
	long size = AppUtils.getAvailableExternalSize();
	return size > DB_FILE_MAX_SIZE;
    }

    private boolean checkInnerAvailable() {
	// Same rule for internal storage.
	long size = AppUtils.getAvailableInternalSize();
	return size > DB_FILE_MAX_SIZE;
    }


    public void checkUpdateByWifi() {
	//已经初始化数据库
	if (!isAvailable()) {
	    return;
	}
	//已经检测过更新
	if (haveCheckUpdateDB) {
	    return;
	}
	//判断网络是不是wifi
	if (!AppUtils.isWifiEnable()) {
	    return;
	}
	//判断是不是可以更新数据库
	if (!canUpdateDB) {
	    return;
	}
	// Set before the update starts, so repeated calls in this session do nothing until an update
	// error clears the flag.
	haveCheckUpdateDB = true;
	startUpdate(false);
    }


    public void setCanUpdateDB(boolean canUpdateDB) {
	// A repeated value is ignored; only a change from false to true triggers a check, and a change
	// to false stops a running batch.
	if (this.canUpdateDB == canUpdateDB) {
	    return;
	}
	this.canUpdateDB = canUpdateDB;
	if (this.canUpdateDB) {
	    checkUpdateByWifi();
	}
    }


    /**
     * 开始查询数据库更新
     */
    public void setCanUpdateDBNotWifi() {
	// Skips the haveCheckUpdateDB and Wi-Fi guards; passing true lets the update run on any
	// network.
	canUpdateDB = true;
	startUpdate(true);
    }

    /**
     * 开始更新药品库操作
     */
    public void startUpdate(final boolean isForceUpdate) {
	//判断数据库
	if (!isAvailable()) {
	    return;
	}
	//判断database
	if (DBHelper.getDrugDatabase() == null) {
	    return;
	}

	final boolean finalNeedConfirmWifi = isForceUpdate;
	//异步任务 执行update
	Observable
		.combineLatest(DrugUtil.getLastUpdateDrug(),
			DrugUtil.getDrugCategoryLastUpdateTime(),
			new Func2<DrugDetailResultBean.DrugDetailBean, String, String>() {
			    @Override
			    public String call(DrugDetailResultBean.DrugDetailBean drugDetailBean, String drugCategoryUpdateTime) {
				BaseNewBean<String> result;
				try {
				    // Unforced updates stop when Wi-Fi is off; the exception reaches onError,
				    // which clears haveCheckUpdateDB.
				    if (!isForceUpdate) {
					boolean wifiEnabled = AppUtils.isWifiEnable();
					if (!wifiEnabled) {
					    throw new NetworkConnectionException("Only sync data in wifi!!");
					}
				    }

				    // Runs the request synchronously, which is allowed because the chain
				    // subscribes on the IO scheduler. It sends the last updated drug's update time
				    // and id together with the category update time.
				    result = EPocketHttpService
					    .getEPocketUpdateCacheApi()
					    .reqDrugSyncData(drugDetailBean.getUpdateTime(), drugDetailBean.getId(), drugCategoryUpdateTime)
					    .execute()
					    .body();

				    // A response whose result flag is false is turned into an error carrying the
				    // server's reason.
				    if (result != null && !result.isResult()) {
					throw new RequestIllegalException(result.getRawReason());
				    }
				} catch (IOException e) {
				    throw new RuntimeException(e);
				}
				// The payload is a JSON string, parsed into an object by the next step.
				return result.getObj();
			    }
			})
		.map(new Func1<String, JSONObject>() {
		    @Override
		    public JSONObject call(String s) {
			try {
			    return new JSONObject(s);
			} catch (JSONException e) {
			    ExceptionUtil.reportException(e);
			    throw new RuntimeException(e);
			}
		    }
		})
		.map(new Func1<JSONObject, List<UpdateSqlBean>>() {
		    @Override
		    public List<UpdateSqlBean> call(JSONObject jsonObject) {
			try {
			    // Any parse failure is reported and rethrown, so no partial batch reaches the
			    // database.
			    return parseDrugDataToSql(jsonObject);
			} catch (Exception e) {
			    ExceptionUtil.printException(e);
			    ExceptionUtil.reportException(e);
			    throw new RuntimeException(e);
			}
		    }
		})
		.map(new Func1<List<UpdateSqlBean>, Boolean>() {
		    @Override
		    public Boolean call(List<UpdateSqlBean> bean) {
			// An empty batch means the data is up to date; returning true here ends the repeat
			// loop.
			if (ListUtils.isEmpty(bean)) {
			    return true;
			} else if (!canUpdateDB) {
			    return false;
			}

			boolean updateSuccess = true;
			// All statements of a batch commit together. If canUpdateDB turns false partway,
			// markSuccessful is skipped and end() rolls the batch back.
			BriteDatabase.Transaction transaction =
				DBHelper.getDrugDatabase().newTransaction();
			try {
			    for (UpdateSqlBean sqlBean : bean) {
				if (!canUpdateDB) {
				    updateSuccess = false;
				    break;
				} else {
				    DBHelper.getDrugDatabase().execute(sqlBean.getSql(), sqlBean.getArgs());
				}
			    }
			    if (updateSuccess) {
				transaction.markSuccessful();
			    }
			} finally {
			    transaction.end();
			}

			if (updateSuccess) {
			    // Each committed batch triggers another request with the same Wi-Fi rule,
			    // repeating until the server sends an empty batch.
			    startUpdate(finalNeedConfirmWifi);
			}

			return updateSuccess;
		    }
		})
		.subscribeOn(Schedulers.io())
		.subscribe(new CommonSubscriber<Boolean>() {
		    @Override
		    public void onCompleted() {
			super.onCompleted();
		    }

		    @Override
		    public void onError(Throwable e) {
			super.onError(e);
			// Clears the flag so checkUpdateByWifi may start a new attempt.
			haveCheckUpdateDB = false;
		    }
		});
    }


    /**
     * t_search arrays become delete and insert groups, the isUpdate flag records today's date when
     * it is false, and every other key is treated as a table name with an array of rows.
     */
    private List<UpdateSqlBean> parseDrugDataToSql(JSONObject jsonObject) throws JSONException {
	List<UpdateSqlBean> beanList = new ArrayList<>();
	Iterator<String> keys = jsonObject.keys();
	String key;
	while (keys.hasNext()) {
	    key = keys.next();
	    if (key.equals(DrugDB.TB_SEARCH)) {
		JSONArray searchArray = jsonObject.getJSONArray(key);
		for (int i = 0; i < searchArray.length(); i++) {
		    beanList.addAll(parseDrugSearch(searchArray.getJSONObject(i)));
		}
	    } else if (key.equals("isUpdate")) {
		if (!jsonObject.optBoolean("isUpdate")) {
		    //isUpdate为false时记录当前日期
		    EPocketStorage.getInstance().storeStringValue(KEY_LAST_UPDATE_DB_DATE,
			    DateUtils.getCurrentDateString());
		}
	    } else {
		// Values that are not arrays throw here and are skipped; errors whose message contains
		// "null" are not printed.
		try {
		    JSONArray array = jsonObject.getJSONArray(key);
		    for (int i = 0; i < array.length(); i++) {
			beanList.add(parseCommonSql(array.getJSONObject(i), key));
		    }
		} catch (JSONException e) {
		    if (!e.getMessage().contains("null")) {
			e.printStackTrace();
		    }
		}
	    }
	}
	return beanList;
    }


    /**
     * Builds one INSERT OR REPLACE statement, keeping only the fields listed for the table.
     * Example: key t_drug_category with {"id":3,"name":"A","x":1} gives "INSERT OR REPLACE INTO
     * t_drug_category (id, name) VALUES (?, ? );" with args [3, "A"]; column order follows JSON
     * key iteration.
     */
    private UpdateSqlBean parseCommonSql(JSONObject jsonObject, String key) {
	UpdateSqlBean mBean = new UpdateSqlBean();

	Iterator<String> keys = jsonObject.keys();
	String subKey;
	StringBuilder body = new StringBuilder();
	// Sized for every field; trimmed to the kept count i when the args are set.
	Object[] args = new Object[jsonObject.length()];
	body.append("INSERT OR REPLACE INTO ");
	body.append(key);
	body.append(" (");
	StringBuilder columns = new StringBuilder(), placeholders = new StringBuilder();
	int i = 0;

	List<String> currentTableColumns = Arrays.asList(getCurrentTableColumns(key).split(","));

	while (keys.hasNext()) {
	    subKey = keys.next();
	    if (!currentTableColumns.contains(subKey)) {
		continue;
	    }

	    if (columns.length() > 0) {
		columns.append(", ");
		columns.append(subKey);
		placeholders.append(", ");
		placeholders.append("? ");
	    } else {
		columns.append(subKey);
		placeholders.append("?");
	    }
	    args[i++] = jsonObject.opt(subKey);
	}
	body.append(columns)
		.append(")")
		.append(" VALUES (")
		.append(placeholders)
		.append(");");
	mBean.setArgs(Arrays.copyOf(args, i));
	mBean.setSql(body.toString());
	return mBean;
    }

    /**
     * Only names in these lists are written into the generated column lists; any other table name
     * gets an empty string.
     */
    private String getCurrentTableColumns(String tableName) {
	switch (tableName) {
	    case DrugDB.TB_DRUG_CATEGORY:
		return DrugDB.T_DRUG_CATEGORY_COLUMNS;
	    case DrugDB.TB_DRUG_CATEGORY_RELATION:
		return DrugDB.T_DRUG_CATEGORY_RELATION_COLUMNS;
	    case DrugDB.TB_DRUG:
		return DrugDB.T_DRUG_COLUMNS;
	    case "t_drug_specification":
		return DrugDB.T_DRUG_SPECIFICATION_COLUMNS;
	    case DrugDB.TB_SEARCH:
		return DrugDB.T_SEARCH_COLUMNS;
	    default:
		return "";
	}
    }


    /**
     * One search record produces three statements in order: delete its search rows by drug_id and
     * drug_type, delete its specification rows by drug_id, then insert the new search row.
     */
    private List<UpdateSqlBean> parseDrugSearch(JSONObject jsonObject) {
	List<UpdateSqlBean> list = new ArrayList<>();

	UpdateSqlBean searchBean = new UpdateSqlBean();
	searchBean.setSql(SQL_DELETE_T_SEARCH);
	list.add(searchBean);

	UpdateSqlBean specificationBean = new UpdateSqlBean();
	specificationBean.setSql(SQL_DELETE_T_SPEC);
	list.add(specificationBean);

	// Args are set after the beans are added to the list, which works because the list holds the
	// same objects.
	specificationBean.setArgs(new Object[]{jsonObject.opt("drug_id")});
	searchBean.setArgs(new Object[]{jsonObject.opt("drug_id"), jsonObject.opt("drug_type")});


	UpdateSqlBean bean = new UpdateSqlBean();
	Iterator<String> keys = jsonObject.keys();
	String subKey;
	// Plain INSERT into the table named by DrugUtil.getDrugSearchTable, with columns filtered by
	// T_SEARCH_COLUMNS.
	StringBuilder body = new StringBuilder(SQL_UPDATE_T_SEARCH);
	Object[] args = new Object[jsonObject.length()];
	body.append(" (");
	StringBuilder columns = new StringBuilder(), placeholders = new StringBuilder();
	int i = 0;
	List<String> currentTableColumns = Arrays.asList(getCurrentTableColumns(DrugDB.TB_SEARCH).split(","));
	while (keys.hasNext()) {
	    subKey = keys.next();
	    if (!currentTableColumns.contains(subKey)) {
		continue;
	    }

	    if (columns.length() > 0) {
		columns.append(", ");
		columns.append(subKey);
		placeholders.append(", ");
		placeholders.append("? ");
	    } else {
		columns.append(subKey);
		placeholders.append("?");
	    }

	    args[i++] = jsonObject.opt(subKey);
	}
	body.append(columns)
		.append(")")
		.append(" VALUES (")
		.append(placeholders)
		.append(");");

	bean.setArgs(Arrays.copyOf(args, i));
	bean.setSql(body.toString());
	list.add(bean);

	return list;
    }


    /**
     * External copy, stored in the app's download root.
     */
    private File getDbFileInSDCard() {
	return new File(FileConstants.ROOT_DOWNLOAD_PATH, DB_NAME);
    }

    /**
     * Internal copy, in the platform's standard database directory.
     */
    private File getDbFileInInnerStorage() {
	return mContext.getDatabasePath(DB_NAME);
    }

    public static final String TB_DRUG = "t_drug";
    public static final String TB_DRUG_CATEGORY = "t_drug_category";
    public static final String TB_SEARCH = "t_search";
    public static final String TB_DRUG_CATEGORY_RELATION = "t_drug_category_relation";

    /**
     * Comma-separated column lists, split by parseCommonSql and parseDrugSearch to filter incoming
     * fields.
     */
    private static final String T_DRUG_COLUMNS = "related_name,cautions,version,approval_date,pregnant_lactating_use,side_effect,period,molecular_weight,former_name,sold_index_status,lactation_drug,create_time,otc_type,common_name,pharmacokinetics,alias_name,id,description,packages,type,specification,storage,pinyin_trade_mark,trade_name,other,pinyin_trade_name_separator,pediatric_use,trade_mark,indication,pinyin_initials_trade_mark,english_common_name,status,update_time,athletic_doping,insurance_type,data_sources,executive_standard,pinyin_trade_name,clinical_trials,interaction,pinyin_initials_trade_name,is_basic,main_ingredient,english_trade_name,taboo,geriatric_use,read_num,overdose,manufacturer,fda,handle_status,english_trade_mark,is_chinese_patent_drug,pharmacological_toxicology,pinyin_common_name,pinyin_common_name_separator,warning,pinyin_initials_common_name,medicine_taking_feeding,modify_date,dosage,molecular_formula,drug_regulatory_classification,original,dosage_form";
    private static final String T_DRUG_SPECIFICATION_COLUMNS = "id,drug_id,specification,approval_code,import_code,packages,status,create_time,update_time";
    private static final String T_DRUG_CATEGORY_COLUMNS = "id,parent_id,order_no,name,create_time,update_time";
    private static final String T_SEARCH_COLUMNS = "drug_id,read_num,original,content3,content2,content1,subtitle,drug_type,title";
    private static final String T_DRUG_CATEGORY_RELATION_COLUMNS = "id,drug_id,category_id,type,trade_name,manufacturer,common_name,indication,pinyin_initials_name,create_time,update_time";


    /**
     * Table name is resolved once, when the class is initialised.
     */
    private static final String SQL_UPDATE_T_SEARCH = "INSERT INTO " + DrugUtil.getDrugSearchTable();

    private static final String SQL_DELETE_T_SEARCH = "DELETE FROM " + DrugUtil.getDrugSearchTable()
	    + " WHERE drug_id=? AND drug_type=?";

    private static final String SQL_DELETE_T_SPEC = "DELETE FROM t_drug_specification WHERE drug_id=?";


}
