/*
 * Static helpers for the offline drug database: they pick the search table by Android version,
 * build keyword and pinyin search terms, and run paged searches. They also load drug, prescription
 * and Chinese medicine details and category lists, and format display names. Queries go through
 * DBHelper.getDrugDatabase().createQuery, which returns a sqlbrite QueryObservable; each is mapped
 * to beans and subscribed on the io scheduler. The search helpers are meant to be chained:
 * getSearchKeyWord and getPinyin produce the terms that searchByChinese, searchByFunction and
 * searchByEnglish bind into SQL. From LOLLIPOP on, those terms are full-text MATCH phrases; below
 * it they are LIKE patterns. The only shared state is the cached style text in DRUG_DEFAULT_STYLE.
 */
package com.obleren.epocket.features.drug;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.sqlbrite.QueryObservable;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.drug.model.ChineseMedicineBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugBean;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.model.DrugCategoryDB;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.features.drug.model.PrescriptionBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.Db;
import com.obleren.epocket.utils.PinYinUtil;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class DrugUtil {
    private static final String DRUG_SEARCH_OLD_TABLE = "t_search_old";
    private static final String DRUG_SEARCH_TABLE = "t_search";

    /**
     * Lazily filled by getDrugStyleContent; it stays null until the asset has been read once.
     */
    private static String DRUG_DEFAULT_STYLE;

    /**
     * Devices below LOLLIPOP use the old table and the LIKE queries below; newer devices use the
     * table queried with MATCH. Every search SQL string and every createQuery trigger table goes
     * through this choice, so both must stay in step.
     */
    public static String getDrugSearchTable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return DRUG_SEARCH_OLD_TABLE;
        } else {
            return DRUG_SEARCH_TABLE;
        }
    }

    /**
     * Returns the cached text if present; otherwise reads the asset "drug.content" and caches it.
     * An empty file counts as not cached, so it is re-read on each call. On IOException the method
     * returns null and leaves the cache unset, so the next call tries again.
     */
    public static String getDrugStyleContent(){
        if(!TextUtils.isEmpty(DRUG_DEFAULT_STYLE)){
            return DRUG_DEFAULT_STYLE;
        }
        AssetManager assetManager = EPocketApplicationDelegate.getInstance().getAssets();

        try {
            DRUG_DEFAULT_STYLE = IOUtils.toString(assetManager.open("drug.content"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return DRUG_DEFAULT_STYLE;
    }

    public static void deleteOldOfflineDrugDB() {
        FileUtils.deleteFile(FileConstants.DRUG_CACHE_PATH);
    }

    /**
     * startTime is taken when this method is called, not when the Observable is subscribed. The
     * map step sleeps for whatever is left of minEmitTime after the pinyin conversion. Example:
     * with minEmitTime 300 and conversion finishing 120 ms after the call, it sleeps 180 ms; if
     * 300 ms have already passed, the result is returned at once.
     */
    public static Observable<String> getPinyin(String keyword, final long minEmitTime) {
        final long startTime = System.currentTimeMillis();
        return Observable.just(keyword).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // The apostrophe separator must match the form searchByEnglish builds, where a
                // quote comes before each letter.
                String pinYin = PinYinUtil.covertCnTextToPinyin(s, "'");
                long offsetTime = startTime + minEmitTime - System.currentTimeMillis();

                if (offsetTime <= 0) {
                    return pinYin;
                }

                try {
                    Thread.sleep(offsetTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return pinYin;
            }
        });
    }

    /**
     * Keeps only characters from 0x4e00 to 0x9fbb and drops the rest. For example, "ab阿司1" gives
     * "阿司", and input with no such characters gives "".
     */
    public static String getChineseKeyWord(String keyword) {
        String chineseKeyword = "";

        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fbb) {
                chineseKeyword += c;
            }
        }

        return chineseKeyword;
    }

    /**
     * Sleeps for the full minEmitTime on the subscribing thread, then emits the keyword once and
     * completes. A zero or negative delay skips the sleep. Nothing is emitted if the subscriber
     * unsubscribed during the wait.
     */
    public static Observable<String> getKeywordObservable(final String keyword, final long minEmitTime) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                // 检测最小延迟，防止搜索过快
                try {
                    if (minEmitTime > 0) {
                        Thread.sleep(minEmitTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(keyword);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Falls back to computing pinyin from the keyword when none is passed. The three bind
     * arguments follow the placeholders in getSqlForSearchByChinese in order: keyword term, pinyin
     * term, then row offset.
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByChinese(String keyword, int page, String pinyin) {
        int index = getFromIndex(page);

        if (TextUtils.isEmpty(pinyin)) {
            pinyin = PinYinUtil.covertCnTextToPinyin(keyword, "'");
        }

        String query;
        QueryObservable queryObservable;
        String pinyinWord;

        // Below LOLLIPOP the terms become substring LIKE patterns, such as "%阿 司%". Otherwise they
        // become quoted MATCH phrases with a trailing '*', such as "\"阿 司*\"", so the last token
        // also matches as a prefix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            query = "%" + getSearchKeyWord(keyword) + "%";
            pinyinWord = "%" + pinyin + "%";
        }else {
            query = "\"" + getSearchKeyWord(keyword) + "*\"";
            pinyinWord = "\"" + pinyin + "*\"";
        }

        queryObservable = DBHelper.getDrugDatabase().createQuery(getDrugSearchTable(), getSqlForSearchByChinese(), query, pinyinWord, String.valueOf(index));

        // With no first(), this observable emits again whenever the search table changes through
        // this database.
        return queryObservable.mapToList(DrugSearchListBean.DrugSearchBean.MAPPER).subscribeOn(Schedulers.io());
    }

    /**
     * Appends a space after each character in the 0x4e00–0x9fbb range, except the last character,
     * so each such character becomes its own token. Example: "ab阿司c" gives "ab阿 司 c", and "阿司"
     * gives "阿 司". Null or empty input gives "".
     */
    public static String getSearchKeyWord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            sb.append(c);
            if(i != (keyword.length() - 1)){
                if (c >= 0x4e00 && c <= 0x9fbb) {
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    private static String getSqlForSearchByChinese() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // UNION merges matches on content1 (keyword) and content2 (pinyin) and drops duplicate
            // rows. ORDER BY, LIMIT 20 and OFFSET apply to the combined result.
            return "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content1 match ? " +
                    " UNION SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content2 match ? " +
                    "ORDER BY original DESC,read_num DESC LIMIT 20 OFFSET ?";
        } else {
            // Here one WHERE with OR covers both columns. The first ? takes the keyword pattern
            // and the second the pinyin pattern.
            return "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content1 LIKE ? OR content2 LIKE ? ORDER BY original DESC,read_num DESC LIMIT 20 OFFSET ?";
        }
    }

    /**
     * Searches only content3, with the same term shaping and 20-row pages as searchByChinese. The
     * bind arguments are the term, then the offset.
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByFunction(String word, int page) {
        int index = getFromIndex(page);

        String sql = getSqlForSearchByFunction();

        String query;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            query = "%" + getSearchKeyWord(word) + "%";
        }else {
            query = "\"" + getSearchKeyWord(word) + "*\"";
        }
        return DBHelper.getDrugDatabase()
                .createQuery(getDrugSearchTable(), sql, query, String.valueOf(index))
                .mapToList(DrugSearchListBean.DrugSearchBean.MAPPER)
                .subscribeOn(Schedulers.io());
    }

    private static String getSqlForSearchByFunction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The page size of 20 is fixed in the SQL and must equal the default used by
            // getFromIndex(page).
            return "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content3 MATCH ? ORDER BY original DESC,read_num DESC limit 20 OFFSET ?";
        } else {
            return "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content3 LIKE ?" +
                    "ORDER BY original DESC,read_num DESC limit 20 OFFSET ?";
        }
    }

    /**
     * Builds a second form of the word with an apostrophe before each character, so "abc" becomes
     * "'a'b'c". Both forms are searched in content2, the column searchByChinese binds its pinyin
     * term to.
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByEnglish(String word, int page) {
        int index = getFromIndex(page);

        String sql = getSqlForSearchByEnglish();

        QueryObservable queryObservable;

        StringBuilder sb = new StringBuilder();

        for(int i = 0 ; i< word.length() ;i++){
            sb.append("'");
            sb.append(word.charAt(i));
        }

        // Below LOLLIPOP each form becomes its own LIKE pattern bound to its own placeholder:
        // "%abc%" and "%'a'b'c%".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String searchWord1 = "%" + word + "%";
            String searchWord2 = "%" + sb.toString() + "%";
            queryObservable = DBHelper.getDrugDatabase().createQuery(getDrugSearchTable(), sql, searchWord1, searchWord2, String.valueOf(index));
        }else {
            // From LOLLIPOP on, both forms are joined into one MATCH expression, "\"abc*\" OR
            // \"'a'b'c*\"", so the SQL has a single term placeholder.
            String searchWord = "\"" + word + "*\" OR \""+ sb.toString() +"*\"";
            queryObservable = DBHelper.getDrugDatabase()
                    .createQuery(getDrugSearchTable(), sql, searchWord, String.valueOf(index));
        }

        return queryObservable.mapToList(DrugSearchListBean.DrugSearchBean.MAPPER)
                .subscribeOn(Schedulers.io());
    }

    private static String getSqlForSearchByEnglish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // DISTINCT(drug_id) applies to the whole selected row, not only the id column.
            return "SELECT DISTINCT(drug_id),title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() +
                    " WHERE  content2 MATCH ? ORDER BY original DESC,read_num DESC limit 20 OFFSET ?";
        } else {
            return "SELECT DISTINCT(drug_id),title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() +
                    " WHERE content2 like ? OR content2 like ? ORDER BY original DESC,read_num DESC limit 20 OFFSET ?";
        }
    }

    /**
     * Uses a page size of 20 to match the LIMIT 20 in the search SQL.
     */
    private static int getFromIndex(int page) {
        return getFromIndex(page, 20);
    }

    /**
     * Pages 0 and 1 both give offset 0; any other page gives (page - 1) * perPageSize. Example:
     * page 3 with size 20 gives 40.
     */
    private static int getFromIndex(int page, int perPageSize) {
        return page == 1 || page == 0 ? 0 : (page - 1) * perPageSize;
    }

    /**
     * Runs three live queries for one drug: the drug row filtered by id and type, its
     * specification rows, and its category rows. combineLatest emits only after all three have
     * emitted, and emits again whenever any of their tables change.
     */
    public static Observable<DrugDetailResultBean> queryDetailsByDrug(int drugId, String drugType){
        QueryObservable queryObservableDrugDetail = DBHelper.getDrugDatabase()
                .createQuery("t_drug", "SELECT * FROM t_drug WHERE id= ? and type= ?", String.valueOf(drugId), drugType);

        QueryObservable queryObservableDrugSpec =  DBHelper.getDrugDatabase()
                .createQuery("t_drug_specification", "SELECT * FROM t_drug_specification WHERE drug_id= ?", String.valueOf(drugId));

        // The inner select finds the categories linked to the drug through
        // t_drug_category_relation. The outer join then pairs each one with the t_drug_category
        // row its parent_id points to. The aliases give the column names that
        // DrugCategoryDB.MAPPER reads.
        QueryObservable queryObservableDrugCategories =  DBHelper.getDrugDatabase()
                .createQuery("t_drug_category", "SELECT childCategoryId, childCategoryName, parent_id as parentCategoryId, name as parentCategoryName, drug_id from "
                                + "(select parent_id as childCategoryId, t_drug_category.name as childCategoryName, drug_id as drug_id from t_drug_category "
                                + "inner join t_drug_category_relation on t_drug_category.id = t_drug_category_relation.category_id "
                                + "where drug_id = ?)"
                                + " as child inner join t_drug_category as parent on child.childCategoryId = parent.id",
                        String.valueOf(drugId));

        return Observable.combineLatest(
                queryObservableDrugDetail.mapToOne(DrugDetailResultBean.MAPPER),
                queryObservableDrugSpec.mapToList(DrugSpecification.MAPPER),
                queryObservableDrugCategories.mapToList(DrugCategoryDB.MAPPER), new Func3<DrugDetailResultBean, List<DrugSpecification>, List<DrugCategoryDB>, DrugDetailResultBean>() {
                    @Override
                    public DrugDetailResultBean call(DrugDetailResultBean detailResultBean, List<DrugSpecification> specifications, List<DrugCategoryDB> categories) {
                        // The mapped detail can be null; the lists are attached only to a non-null
                        // bean, and null is passed on unchanged.
                        if(detailResultBean != null){
                            detailResultBean.setDrugSpecificationVoList(specifications);
                            detailResultBean.setCategories(categories);
                        }
                        return detailResultBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    public static Observable<PrescriptionDetailResultBean> queryDetailsByPrescription(int prescriptionId){
        QueryObservable queryObservable = DBHelper.getDrugDatabase()
                .createQuery("t_prescription", "SELECT * FROM t_prescription WHERE id= ?", String.valueOf(prescriptionId));

        // Same category query shape as for drugs, but it joins t_prescription_category_relation.
        // prescription_id is aliased to drug_id so the outer select and DrugCategoryDB.MAPPER stay
        // the same.
        QueryObservable queryObservableDrugCategories =  DBHelper.getDrugDatabase()
                .createQuery("t_drug_category", "SELECT childCategoryId, childCategoryName, parent_id as parentCategoryId, name as parentCategoryName, drug_id from "
                                + "(select parent_id as childCategoryId, t_drug_category.name as childCategoryName, prescription_id as drug_id from t_drug_category "
                                + "inner join t_prescription_category_relation on t_drug_category.id = t_prescription_category_relation.category_id "
                                + "where drug_id = ?)"
                                + " as child inner join t_drug_category as parent on child.childCategoryId = parent.id",
                        String.valueOf(prescriptionId));

        // Emits the prescription with its categories attached once both queries have emitted, and
        // again whenever either table changes.
        return Observable.combineLatest(
                queryObservable.mapToOne(PrescriptionDetailResultBean.MAPPER),
                queryObservableDrugCategories.mapToList(DrugCategoryDB.MAPPER), new Func2<PrescriptionDetailResultBean, List<DrugCategoryDB>, PrescriptionDetailResultBean>() {
                    @Override
                    public PrescriptionDetailResultBean call(PrescriptionDetailResultBean resultBean, List<DrugCategoryDB> categories) {
                        if(resultBean != null){
                            resultBean.setCategories(categories);
                        }
                        return resultBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    public static Observable<ChineseMedicineDetailResultBean> queryDetailsByChineseMedicine(int medicineId){
        QueryObservable queryObservable = DBHelper.getDrugDatabase()
                .createQuery("t_chinese_medicine", "SELECT * FROM t_chinese_medicine WHERE id= ?", String.valueOf(medicineId));

        // Uses the same aliasing as the prescription query, with chinese_medicine_id exposed as
        // drug_id.
        QueryObservable queryObservableDrugCategories =  DBHelper.getDrugDatabase()
                .createQuery("t_drug_category", "SELECT childCategoryId, childCategoryName, parent_id as parentCategoryId, name as parentCategoryName, drug_id from "
                                + "(select parent_id as childCategoryId, t_drug_category.name as childCategoryName, chinese_medicine_id as drug_id from t_drug_category "
                                + "inner join t_chinese_medicine_category_relation on t_drug_category.id = t_chinese_medicine_category_relation.category_id "
                                + "where drug_id = ?)"
                                + " as child inner join t_drug_category as parent on child.childCategoryId = parent.id",
                        String.valueOf(medicineId));

        // A null detail bean is passed on without categories; otherwise categories are set on each
        // combined emission.
        return Observable.combineLatest(
                queryObservable.mapToOne(ChineseMedicineDetailResultBean.MAPPER),
                queryObservableDrugCategories.mapToList(DrugCategoryDB.MAPPER), new Func2<ChineseMedicineDetailResultBean, List<DrugCategoryDB>, ChineseMedicineDetailResultBean>() {
                    @Override
                    public ChineseMedicineDetailResultBean call(ChineseMedicineDetailResultBean detailResultBean, List<DrugCategoryDB> categories) {
                        if(detailResultBean != null){
                            detailResultBean.setCategories(categories);
                        }
                        return detailResultBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the child categories of parentId, ordered by order_no. first() turns the live query
     * into a single result that completes.
     */
    public static Observable<List<DrugCategoryBean>> queryDrugCategoryListByParentId(String parentId){
        return DBHelper.getDrugDatabase()
                .createQuery("t_chinese_medicine", "SELECT * FROM t_drug_category WHERE parent_id= ? ORDER BY order_no", parentId).mapToList(DrugCategoryBean.MAPPER)
                .first()
                .subscribeOn(Schedulers.io());
    }

    /**
     * The offset steps by perPageSize; page 0 and page 1 both give offset 0.
     */
    public static Observable<DrugListBean> queryDrugListByCategoryId(int categoryId, int page, int perPageSize){
        // LIMIT and OFFSET are bound as strings, so the page size is set by the caller and not
        // fixed at 20.
        String sql = "SELECT * FROM " + "t_drug_category_relation"
                + " WHERE category_id = ?"
                + " limit ? OFFSET ?";
        // The list is wrapped in a DrugListBean. first() stops after one emission, so later table
        // changes are not delivered.
        return DBHelper.getDrugDatabase().createQuery("t_drug_category_relation", sql,
                        String.valueOf(categoryId), String.valueOf(perPageSize), String.valueOf(getFromIndex(page, perPageSize))).mapToList(DrugBean.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<DrugBean>, DrugListBean>() {
                    @Override
                    public DrugListBean call(List<DrugBean> drugBeen) {
                        DrugListBean drugListBean = new DrugListBean();
                        drugListBean.setDrugVoList(drugBeen);
                        return drugListBean;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Works like queryDrugListByCategoryId, but reads t_chinese_medicine_category_relation and
     * wraps the rows in a ChineseMedicineListBean. Pages 0 and 1 both start at offset 0.
     */
    public static Observable<ChineseMedicineListBean> queryChineseMedicineListByCategoryId(int categoryId, int page, int perPageSize){
        String sql = "SELECT * FROM " + "t_chinese_medicine_category_relation"
                + " WHERE category_id = ?"
                + " limit ? OFFSET ?";
        return DBHelper.getDrugDatabase().createQuery("t_chinese_medicine_category_relation", sql,
                        String.valueOf(categoryId), String.valueOf(perPageSize), String.valueOf(getFromIndex(page, perPageSize))).mapToList(ChineseMedicineBean.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<ChineseMedicineBean>, ChineseMedicineListBean>() {
                    @Override
                    public ChineseMedicineListBean call(List<ChineseMedicineBean> medicineBeen) {
                        ChineseMedicineListBean result = new ChineseMedicineListBean();
                        result.setChineseMedicineVoList(medicineBeen);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Works like the drug list query, but reads t_prescription_category_relation and returns a
     * PrescriptionListBean.
     */
    public static Observable<PrescriptionListBean> queryPrescriptionListByCategoryId(int categoryId, int page, int perPageSize){
        String sql = "SELECT * FROM " + "t_prescription_category_relation"
                + " WHERE category_id = ?"
                + " limit ? OFFSET ?";
        return DBHelper.getDrugDatabase().createQuery("t_prescription_category_relation", sql,
                        String.valueOf(categoryId), String.valueOf(perPageSize), String.valueOf(getFromIndex(page, perPageSize))).mapToList(PrescriptionBean.MAPPER)
                .first()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<PrescriptionBean>, PrescriptionListBean>() {
                    @Override
                    public PrescriptionListBean call(List<PrescriptionBean> prescriptionBeans) {
                        PrescriptionListBean result = new PrescriptionListBean();
                        result.setPrescriptionVoList(prescriptionBeans);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * MAX over the table always returns one row, so on an empty table the emitted value is null,
     * not an absence of emission. first() completes after that single value.
     */
    public static Observable<String> getDrugCategoryLastUpdateTime(){
        String sql = "SELECT MAX(update_time) FROM " + "t_drug_category";
        return DBHelper.getDrugDatabase().createQuery("t_drug_category", sql)
                .mapToOne(new Func1<Cursor, String>() {
                    @Override
                    public String call(Cursor cursor) {
                        return cursor.getString(0);
                    }
                }).first();

    }

    /**
     * Sorting by update_time, then id descending, breaks ties between rows with the same time.
     * LIMIT 1 keeps a single row for mapToOne. Only update_time and id are copied into the bean.
     */
    public static Observable<DrugDetailResultBean.DrugDetailBean> getLastUpdateDrug() {
        String sql = "SELECT * FROM t_drug"
                + " ORDER BY update_time DESC" + ", id DESC limit 1";
        return DBHelper.getDrugDatabase().createQuery("t_drug", sql)
                .mapToOne(new Func1<Cursor, DrugDetailResultBean.DrugDetailBean>() {
                    @Override
                    public DrugDetailResultBean.DrugDetailBean call(Cursor cursor) {
                        DrugDetailResultBean.DrugDetailBean bean = new DrugDetailResultBean.DrugDetailBean();
                        bean.setUpdateTime(Db.getString(cursor, "update_time"));
                        bean.setId(Db.getInt(cursor, "id"));
                        return bean;
                    }
                }).first();
    }

    /**
     * True only for one or more ASCII letters or digits; an empty string, spaces, punctuation or
     * Chinese characters give false. The pattern is compiled on each call.
     */
    public static boolean isEnglishOrNumber(String name){
        Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Null bean gives null; otherwise the trade and common names are combined as below.
     */
    public static String getShowName(DrugDetailResultBean.DrugDetailBean drugDetailBean){
        if(drugDetailBean == null){
            return null;
        }
        return getShowName(drugDetailBean.getTradeName(), drugDetailBean.getCommonName());
    }

    /**
     * When one name is empty, the other is returned as given, without removing line breaks. When
     * both are present, CR and LF are removed first; equal results are shown once, and different
     * ones are joined. Example: ("Foo\n", "Bar") gives "Foo - Bar", and ("Foo", "Foo\r") gives
     * "Foo".
     */
    public static String getShowName(String tradeName, String commonName){
        if(TextUtils.isEmpty(commonName)){
            return tradeName;
        }
        if(TextUtils.isEmpty(tradeName)){
            return commonName;
        }
        String leftSide = tradeName.replace("\n", "").replace("\r", "");
        String rightSide = commonName.replace("\n", "").replace("\r", "");

        if(leftSide.equals(rightSide)){
            return leftSide;
        }else{
            return leftSide  + " - "  + rightSide;
        }
    }
}
