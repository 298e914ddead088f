package com.Dordara.clinicalguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The old guide tab, hosted as a tab: its department filter lists that department's guides from Epocket.db. */
@RunWith(RobolectricTestRunner.class)
public class ClinicalGuideFragmentTest {

    @Test
    public void theDepartmentFilterListsThatDepartmentsGuides() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        Screens.startToMainTabs();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClinicalGuideFragment tab = new ClinicalGuideFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();

        root.findViewById(R.id.clinicalGuide_all_main_filter_layout).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.waitFor(() -> Taps.shows(filter, "内科")));
        Taps.tapRow(filter.findViewById(R.id.clinical_guide_filter_layout_listview1), "内科");
        assertTrue(Screens.waitFor(() -> Taps.shows(filter.findViewById(R.id.clinical_guide_filter_layout_listview2), "心血管内科")));
        Taps.tapRow(filter.findViewById(R.id.clinical_guide_filter_layout_listview2), "心血管内科");

        View list = root.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(() -> Taps.shows(list, "中国高血压防治指南")));
        assertFalse(Taps.shows(list, "中国2型糖尿病防治指南"));
        Screens.print("old guide tab", root);
    }
}
