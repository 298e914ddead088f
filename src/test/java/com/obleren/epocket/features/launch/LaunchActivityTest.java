package com.obleren.epocket.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.widget.DepartmentSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/** Its own class, so that the first start runs in a process where nothing has checked the databases. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // the device's free space, which the drug database's unpacking checks
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void firstStartAsksConsentAndDepartmentThenOpensTheMainTabsAndSecondStartGoesStraightThere() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        Screens.print("consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.xsl_privacy_agree).performClick();

        Intent next = Screens.nextStarted(launch);
        Screens.print("launch", launch.getWindow().getDecorView());
        assertEquals(DepartmentSelectActivity.class.getName(), next.getComponent().getClassName());
        DepartmentSelectActivity departments = Robolectric.buildActivity(DepartmentSelectActivity.class, next).setup().get();
        assertTrue(Screens.waitFor(() -> departments.panelDepartment.getChildCount() > 0));
        DepartmentSelectView department = (DepartmentSelectView) departments.panelDepartment.getChildAt(0);
        department.performClick();
        Screens.print("departments", departments.getWindow().getDecorView());
        ((android.view.ViewGroup) department.findViewById(R.id.panel_child_content)).getChildAt(0).performClick();

        next = Screens.nextStarted(departments);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        Screens.waitFor(() -> false);
        Screens.print("main tabs", main.getWindow().getDecorView());

        ShadowDialog.reset();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainTabActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
    }
}
