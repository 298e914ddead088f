/*
 * Checks that a plain xsl-epocket webview link, opened on the scheme screen in a new process,
 * first brings up the main tabs with the home tab selected. The main tabs then start the page with
 * the link's url. setUp fills in the state before any screen is built: the stub server, free-space
 * figures for the files directory, an accepted user agreement and a stored department of interest.
 * tearDown stops the server.
 */
package com.obleren.epocket.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/** Its own class, so that the link starts a process where the start-up work hasn't run. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartLinkTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Gives the app's files directory non-zero block counts in the shadowed file-system stats.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(101, 1, "心血管内科"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aPlainLinkOpensItsPageOnTheMainTabsAfterTheStartUpWork() {
        XSLEpocketSchemeActivity scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xsl-epocket://webview/open?url=http://127.0.0.1:18080/website/aboutUs/aboutUs.html"))).setup().get();
        // The intent that the scheme screen started is used to build the main tabs.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(scheme)).setup().get();
        assertTrue(main.findViewById(R.id.tab_home_page).isSelected());
        // The next intent, taken from the main tabs, carries the link's url as it was written, in
        // its url extra.
        assertEquals("http://127.0.0.1:18080/website/aboutUs/aboutUs.html", Screens.nextStarted(main).getStringExtra("url"));
    }
}
