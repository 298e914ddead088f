/*
 * Drives a first start end to end: the consent dialog, the department picker, then the main tabs,
 * and a second start that skips both. Before each test the stub server is started and free space
 * is registered on the files directory, before any activity is built. The second launch runs in
 * the same test, so it sees the consent and department that the first start left in storage.
 */
package com.obleren.epocket.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.EPocketStorage;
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

import java.time.Duration;

import server.StubServer;

/** Its own class, so that the first start runs in a process where nothing has checked the databases. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        // Paired with the stop in tearDown, so each test runs against its own running stub server.
        StubServer.start();
        // the device's free space, which the drug database's unpacking checks
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void firstStartAsksConsentAndDepartmentThenOpensTheMainTabsAndSecondStartGoesStraightThere() throws InterruptedException {
        // setup() drives the activity through create, start and resume, so the consent dialog is
        // already showing when getLatestDialog is read.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        Screens.print("consent", consent.getWindow().getDecorView());
        // Agreeing lets the launch go on, and the next started activity must be the department
        // picker, not the main tabs.
        consent.findViewById(R.id.xsl_privacy_agree).performClick();

        Intent next = Screens.nextStarted(launch);
        Screens.print("launch", launch.getWindow().getDecorView());
        assertEquals(DepartmentSelectActivity.class.getName(), next.getComponent().getClassName());
        DepartmentSelectActivity departments = Robolectric.buildActivity(DepartmentSelectActivity.class, next).setup().get();
        // The department rows arrive after setup returns, so the test waits until the panel holds
        // at least one before taking the first.
        assertTrue(Screens.waitFor(() -> departments.panelDepartment.getChildCount() > 0));
        DepartmentSelectView department = (DepartmentSelectView) departments.panelDepartment.getChildAt(0);
        Taps.touch(department.findViewById(R.id.tv_department_name));
        Screens.print("departments", departments.getWindow().getDecorView());
        // a finger while the page scrolls 内科 to its top would only stop that scroll
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a tap on the open 内科 folds it up, and the next tap opens it again (a department takes
        // one tap in half a second of the wall clock)
        android.view.View children = department.findViewById(R.id.panel_child_content);
        // idleFor moves only Robolectric's clock, so Thread.sleep supplies real time: 600 ms is
        // 100 ms beyond the half-second window.
        Thread.sleep(600);
        Taps.touch(department.findViewById(R.id.tv_department_name));
        assertEquals(android.view.View.GONE, children.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
        Taps.touch(department.findViewById(R.id.tv_department_name));
        assertEquals(android.view.View.VISIBLE, children.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taps the first child of the reopened group; the storage check below expects that choice
        // to be 心血管内科.
        Taps.touch(((android.view.ViewGroup) department.findViewById(R.id.panel_child_content)).getChildAt(0));

        MainTabActivity main = Taps.next(departments, MainTabActivity.class);
        // The choice is read back from storage under KEY_INTERESTING_DEPARTMENT, which is what
        // lets the second launch skip the picker.
        assertEquals("心血管内科", EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class).getName());
        // The condition never holds, so the result is discarded; the call is used only for the
        // time it spends before the screen is printed.
        Screens.waitFor(() -> false);
        Screens.print("main tabs", main.getWindow().getDecorView());

        // Clears the record of dialogs, so a null from getLatestDialog proves the second start
        // showed none, instead of finding the first start's consent dialog.
        ShadowDialog.reset();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // With consent and a department stored, the second launch goes straight to
        // MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
    }
}
