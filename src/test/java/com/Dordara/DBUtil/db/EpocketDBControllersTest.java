/*
 * Queries the packaged Epocket database through its calculator and inspection-manual controllers
 * and through the label-results screen, and asserts the counts, orders and ids it holds. Before
 * each test, the RxJava IO scheduler and the RxAndroid main-thread scheduler are replaced with
 * immediate ones, so observable work runs synchronously on the test thread. checkDBStatus must
 * then report true before any controller is queried. tearDown resets every hook so that later test
 * classes get the normal schedulers back.
 */
package com.Dordara.DBUtil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.clinicalguide.ShowOfLabelActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.calculate.model.CalculatorCategoryBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Epocket.db as the app sets it up from assets/Epocket.zip, read through the calculator,
 * inspection-manual and guide controllers (the old guide tab's label results).
 */
@RunWith(RobolectricTestRunner.class)
public class EpocketDBControllersTest {

    @Before
    public void setUp() {
        // a device with room for the database
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        // Any subscribeOn(Schedulers.io()) now runs on the calling thread, so database work
        // finishes before the call returns.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Reset must come first, because RxAndroidPlugins takes only one schedulers hook and
        // throws if a previous test left one registered.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers caches its main-thread scheduler; resetting makes mainThread() read
        // the hook registered just above.
        AndroidSchedulers.reset();
        // With immediate schedulers the status has already been emitted, so toBlocking().first()
        // returns at once; a false here fails setup before any query runs.
        assertTrue(EpocketDB.getInstance().checkDBStatus().toBlocking().first());
    }

    @After
    public void tearDown() {
        // Undoes all three overrides in the same places setUp made them, so the next test can
        // register its hook again without the plugin throwing.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    @Test
    public void calculatorCatalogueComesFromEpocketDb() {
        List<CalculatorCategoryBean> categories = CalculatorDBController.getInstance().getAllCategories();
        // All five category rows, with a root first.
        assertEquals(5, categories.size());
        // roots have no parent; the list presenter keeps them as departments
        assertEquals(0, categories.get(0).getParentId());
        assertEquals("内科", categories.get(0).toDepartmentBean().getName());

        // a category's calculators come through the relation table, most read first
        List<CalculatorBean> cardiology = CalculatorDBController.getInstance().getCalculatorsByCategoryID(1535);
        assertEquals(2, cardiology.size());
        assertEquals("体重指数（BMI）", cardiology.get(0).getTitle());
        assertEquals("CHA2DS2-VASc评分", cardiology.get(1).getTitle());
        // one calculator listed under two departments
        assertEquals(7001, CalculatorDBController.getInstance().getCalculatorsByCategoryID(1601).get(0).getID());
    }

    @Test
    public void calculatorSearchMatchesAnyColumnAndPages() {
        // matched through Tag; page 0 of 20
        List<CalculatorBean> found = CalculatorDBController.getInstance().getCalculatorsBySearchKey("肺炎", 0, 20);
        assertEquals(1, found.size());
        assertEquals(7003, found.get(0).getID());
        // Page 1 at a size of 20 starts past the single match, so it is empty rather than a repeat
        // of page 0.
        assertEquals(0, CalculatorDBController.getInstance().getCalculatorsBySearchKey("肺炎", 1, 20).size());
        // A key that no column contains gives an empty list, which size() can read without a null
        // check.
        assertEquals(0, CalculatorDBController.getInstance().getCalculatorsBySearchKey("不存在的词", 0, 20).size());
    }

    @Test
    public void aGuideLabelListsTheOtherGuidesThatCarryIt() {
        // keyWord is the label to match; id 101 identifies the guide being read, which the results
        // are expected to leave out.
        Intent intent = new Intent().putExtra("keyWord", "高血压").putExtra("id", 101);
        ShowOfLabelActivity activity = Robolectric.buildActivity(ShowOfLabelActivity.class, intent).setup().get();
        // The label results load after setup returns, so the expected guide is polled for before
        // the absence check runs.
        assertTrue(Screens.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains("中国2型糖尿病防治指南")));
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("中国高血压防治指南"));
    }

    @Test
    public void inspectionManualListsCategoriesAndItems() {
        List<TestCategoryBean> roots = TestDbController.getInstance().getRootTestCategorys();
        assertEquals(3, roots.size());
        // Children of root category 1, in the controller's order.
        List<TestCategoryBean> chemistry = TestDbController.getInstance().getTestCategorysByPID(1);
        assertEquals("血常规", chemistry.get(0).getName());

        // Items of category 11, sorted by CharTag.
        List<TestLocalBean> items = TestDbController.getInstance().getTestLocalsByCategoryID(11);
        assertEquals(2, items.size());
        // ordered by CharTag: B before X
        assertEquals("白细胞计数", items.get(0).getTitle());
        assertEquals("血红蛋白", TestDbController.getInstance().getTestByID(5001).getTestName());
    }
}
