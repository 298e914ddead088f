package com.Dordara.DownCenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old download centre lists the products that the ORMLite database's stored "Product" query
 * returns (the seed of assets/dordara.sql, in their order).
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterActivityTest {

    @After
    public void closeDb() {
        EPocketsDatabaseHelper.ReNewDbHelper();
    }

    @Test
    public void listsTheDownloadableProducts() throws Exception {
        DownLoadCenterActivity activity = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.download_main_listview);
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("检验手册", ((ProductVO) list.getAdapter().getItem(0)).getProductname());
    }
}
