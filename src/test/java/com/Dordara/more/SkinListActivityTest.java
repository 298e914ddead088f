/*
 * Installs two packages in Robolectric's package manager: one named with the app's package plus
 * .skin.blue, and one unrelated. It then builds SkinListActivity and checks its title, its list
 * adapter and the first row's layout.
 */
package com.Dordara.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.R;
import com.obleren.epocket.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The old settings' skin list: lists the installed skin packages, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinListActivityTest {

    @Test
    public void listsTheInstalledSkinPackages() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        for (String name : new String[] { app + ".skin.blue", "org.example.other" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ActivityController<SkinListActivity> controller = Robolectric.buildActivity(SkinListActivity.class).setup();
        SkinListActivity activity = controller.get();

        assertEquals("皮肤列表", ((TextView) activity.findViewById(R.id.common_base_top_textview)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.common_listview);
        // Header and footer views are counted by the adapter, so they are subtracted; the result
        // must be 1, the skin package alone.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits just after the header views.
        assertEquals(app + ".skin.blue", ((TypeBean) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
        // its row shows the name
        assertTrue(Screens.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        // A title width above zero shows the row was laid out with room for its text, not
        // collapsed.
        assertTrue(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.more_category_item_title).getWidth() > 0);
    }
}
