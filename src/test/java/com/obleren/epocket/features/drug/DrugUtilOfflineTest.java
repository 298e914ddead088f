/*
 * Unpacks the zipped drug database from the app's assets into the database path before each test,
 * opens it with DBHelper, and then checks the rows that DrugUtil's observables return. Setup
 * points RxJava's IO scheduler at the immediate scheduler, so the queries run on the test thread
 * and toBlocking().first() reads their single result. Teardown closes the database and resets the
 * hooks in the reverse of that order. One test covers searches by characters, pinyin, initials and
 * function. The other covers category trees, paged lists, details and the last update time.
 */
package com.obleren.epocket.features.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obleren.epocket.features.drug.model.DrugBean;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.AssetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The offline drug database shipped as assets/drug.zip, queried the way the drug screens and the
 * offline search query it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugUtilOfflineTest {

    @Before
    public void openShippedDatabase() throws Exception {
        // Any work that asks for the IO scheduler now runs inline on the caller's thread.
        // RxJavaHooks.reset in tearDown takes this back.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Context context = RuntimeEnvironment.getApplication();
        // FileOutputStream cannot create missing directories, so the databases directory is made
        // first.
        File db = context.getDatabasePath("drug.db");
        db.getParentFile().mkdirs();
        // The try-with-resources closes out, zip and in even if a read fails. This means the copy
        // is flushed and closed before initDrugDB opens it.
        try (InputStream in = context.getAssets().open("drug.zip");
             ZipInputStream zip = AssetUtil.getFileFromZip(in);
             OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the data, which stops the loop. Each pass writes only
            // the n bytes that call filled, so the last partial buffer adds no stale bytes.
            while ((n = zip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // This call must come after the copy, because it opens the file by its absolute path.
        DBHelper.initDrugDB(db.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Closes the database opened in setUp, so that the next test's fresh copy is opened on its
        // own.
        DBHelper.getInstance().closeDrugDB();
        RxJavaHooks.reset();
    }

    @Test
    public void offlineSearchMatchesCharactersPinyinAndFunction() {
        // With name characters and a null third argument, exactly one row comes back, the drug
        // with id 1001.
        List<DrugSearchListBean.DrugSearchBean> byName = DrugUtil.searchByChinese("阿莫", 1, null).toBlocking().first();
        assertEquals(1, byName.size());
        assertEquals(1001, byName.get(0).getId());
        // pinyin alone finds the same drug
        assertEquals(1001, DrugUtil.searchByChinese("", 1, "a'mo").toBlocking().first().get(0).getId());
        // typed letters: the start of the whole pinyin, or the initials
        assertEquals(1001, DrugUtil.searchByEnglish("amo", 1).toBlocking().first().get(0).getId());
        // A longer run of letters matches 1002, and the letters on the next line match 1003
        // through its initials.
        assertEquals(1002, DrugUtil.searchByEnglish("luohuoxi", 1).toBlocking().first().get(0).getId());
        assertEquals(1003, DrugUtil.searchByEnglish("tbkl", 1).toBlocking().first().get(0).getId());
        // searchByFunction matches on what a drug does, not on its name: the blood-pressure term
        // finds 1002.
        assertEquals(1002, DrugUtil.searchByFunction("降压", 1).toBlocking().first().get(0).getId());
        // A name that nothing matches gives an empty list, not an error.
        assertTrue(DrugUtil.searchByChinese("不存在", 1, null).toBlocking().first().isEmpty());
    }

    @Test
    public void categoriesListAndDetailComeFromTheTables() {
        // The parent id is passed as a string. The first root's own numeric id, turned back into a
        // string, then lists its two children.
        List<DrugCategoryBean> roots = DrugUtil.queryDrugCategoryListByParentId("1").toBlocking().first();
        assertEquals("抗感染药", roots.get(0).getName());
        assertEquals(2, DrugUtil.queryDrugCategoryListByParentId(String.valueOf(roots.get(0).getId())).toBlocking().first().size());

        // Category 10101 yields one drug on page 1 with a page size of 20.
        List<DrugBean> drugs = DrugUtil.queryDrugListByCategoryId(10101, 1, 20).toBlocking().first().getDrugVoList();
        assertEquals(1, drugs.size());
        assertEquals("阿莫仙", drugs.get(0).getTradeName());

        // 头孢菌素类 holds more than a page
        assertEquals(20, DrugUtil.queryDrugListByCategoryId(10102, 1, 20).toBlocking().first().getDrugVoList().size());
        // Page 1 of category 10102 is full at 20 rows, and page 2 holds one row, so the category
        // has 21 drugs in all.
        assertEquals("头孢克洛片", DrugUtil.queryDrugListByCategoryId(10102, 1, 20).toBlocking().first().getDrugVoList().get(0).getTradeName());
        assertEquals(1, DrugUtil.queryDrugListByCategoryId(10102, 2, 20).toBlocking().first().getDrugVoList().size());

        // The detail for 1001 carries two specifications, and its first category reports the root
        // category's name as its parent.
        DrugDetailResultBean detail = DrugUtil.queryDetailsByDrug(1001, "1").toBlocking().first();
        assertEquals(2, detail.getDrugSpecificationVoList().size());
        assertEquals("抗感染药", detail.getCategories().get(0).getParentCategoryName());
        assertEquals("遮光，密封保存。", DrugUtil.queryDetailsByDrug(1002, "1").toBlocking().first().getDrugVo().getStorage());
        // The last-update query reads the update time stored with the shipped data.
        assertEquals("2024-05-02 10:00:00", DrugUtil.getLastUpdateDrug().toBlocking().first().getUpdateTime());

        // each type's tab lists items: 中成药, 方剂, and 中药 with its 补虚药
        assertEquals("复方氨酚烷胺片", DrugUtil.queryDrugListByCategoryId(20101, 1, 20).toBlocking().first().getDrugVoList().get(0).getTradeName());
        // Prescriptions come from their own query and bean. Index 1 is the second row on page 1.
        assertEquals("桂枝汤", DrugUtil.queryPrescriptionListByCategoryId(30101, 1, 20).toBlocking().first().getPrescriptionVoList().get(1).getName());
        // The children of parent "4" have the tonic-herb category at index 1.
        assertEquals("补虚药", DrugUtil.queryDrugCategoryListByParentId("4").toBlocking().first().get(1).getName());
        // Herbal items use a third list type, read through getChineseMedicineVoList.
        assertEquals("黄芪", DrugUtil.queryChineseMedicineListByCategoryId(40201, 1, 20).toBlocking().first()
                .getChineseMedicineVoList().get(0).getChineseMedicineName());
    }
}
