package com.Dordara.DownCenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old download centre lists the products that the ORMLite database's stored "Product" query
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterActivityTest {

    @After
    public void closeDb() {
        EPocketsDatabaseHelper.ReNewDbHelper();
    }

    @Test
    public void listsTheDownloadableProducts() throws Exception {
        EPocketsDatabaseHelper helper = EPocketsDatabaseHelper.getInstantce(RuntimeEnvironment.getApplication());
        TableUtils.createTableIfNotExists(helper.getConnectionSource(), FunctionVO.class);
        TableUtils.createTableIfNotExists(helper.getConnectionSource(), ProductVO.class);
        FunctionVO query = new FunctionVO();
        query.setProductID(0);
        query.setFunctionName("Product");
        query.setSqlText("select * from Product where status = 1 order by oid");
        helper.getFunctionDao().create(query);
        ProductVO drugs = new ProductVO();
        drugs.setProductname("药典");
        drugs.setProductdescription("常用药品说明书");
        drugs.setStatus(1);
        drugs.setOid(1);
        helper.getProductVODao().create(drugs);
        ProductVO hidden = new ProductVO();
        hidden.setProductname("停用产品");
        hidden.setStatus(0);
        hidden.setOid(2);
        helper.getProductVODao().create(hidden);

        DownLoadCenterActivity activity = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.download_main_listview);
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("药典", ((ProductVO) list.getAdapter().getItem(0)).getProductname());
    }
}
