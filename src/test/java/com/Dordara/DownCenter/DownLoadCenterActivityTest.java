package com.Dordara.DownCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;
import com.Dordara.POJO.ProductVO;
import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.R;
import com.Dordara.net.EpSessionKeyUtility;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The old download centre lists the products that the ORMLite database's stored "Product" query
 * returns (the seed of assets/dordara.sql, in their order); a product opens the list of its
 * downloadable catalogue from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterActivityTest {

    @After
    public void closeDb() {
        EPocketsDatabaseHelper.ReNewDbHelper();
        StubServer.stop();
    }

    @Test
    public void listsTheDownloadableProductsAndAProductItsCatalogue() {
        StubServer.start();
        // the guest session key that the old launch fetches
        UserInfoShareprefrence.getInstance(RuntimeEnvironment.getApplication()).saveUnLoginSessionkey(
                EpSessionKeyUtility.getInstance(RuntimeEnvironment.getApplication()).getSessionKeyFromService());
        DownLoadCenterActivity activity = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.download_main_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("检验手册", ((ProductVO) list.getAdapter().getItem(0)).getProductname());

        Taps.tapRow(list, "检验手册");
        DownLoadCenterListActivity catalogue = Taps.next(activity, DownLoadCenterListActivity.class);
        assertTrue(Taps.waitShows(catalogue, "血液检查"));
        assertTrue(Taps.shows(catalogue.getWindow().getDecorView(), "生化检查"));
        assertTrue(Taps.shows(catalogue.getWindow().getDecorView(), "下载中心-检验手册"));

        // each product has its own catalogue, and a parent unfolds its children
        Taps.tapRow(list, "临床指南");
        DownLoadCenterListActivity guides = Taps.next(activity, DownLoadCenterListActivity.class);
        assertTrue(Taps.waitShows(guides, "心血管内科"));
        assertFalse(Taps.shows(guides.getWindow().getDecorView(), "血液检查"));
        Taps.tapRow(list, "药典");
        DownLoadCenterListActivity drugs = Taps.next(activity, DownLoadCenterListActivity.class);
        assertTrue(Taps.waitShows(drugs, "抗感染药"));
        // only the categories that hold drugs: not the herbs' 补虚药
        assertFalse(Taps.shows(drugs.getWindow().getDecorView(), "补虚药"));
        ListView drugRows = drugs.findViewById(R.id.download_list_main_listview);
        Taps.tapRow(drugRows, "抗感染药");
        // the parent's children unfold right below it
        assertTrue(Screens.waitFor(() -> {
            int parent = -1;
            for (int i = 0; i < drugRows.getAdapter().getCount(); i++) {
                Object row = drugRows.getAdapter().getItem(i);
                if (!(row instanceof DownLoadClassVO)) continue;
                if ("抗感染药".equals(((DownLoadClassVO) row).getDirname())) parent = i;
                if ("头孢菌素类".equals(((DownLoadClassVO) row).getDirname())) return parent >= 0 && i > parent;
            }
            return false;
        }));
    }
}
