/*
 * Checks that a message-centre link (from=xmc) to book 102, opened on the scheme screen in a new
 * process, ends in exactly one book screen. setUp and tearDown match the plain-link cold start.
 * The test takes every intent that the scheme screen started. It builds each main-tabs intent so
 * its own work runs, and it counts each book intent.
 */
package com.obleren.epocket.route;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.obleren.epocket.Screens;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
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

/** Its own class, so that the message-centre link starts a process where the start-up work hasn't run. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartMessageLinkTest {

    @Before
    public void setUp() {
        StubServer.start();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(101, 1, "心血管内科"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aMessageLinkOpensItsBookOnce() {
        XSLEpocketSchemeActivity scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xsl-epocket://open-book?itemId=102&from=xmc&messageTagId=2&messageId=21"))).setup().get();
        // the main tabs that the scheme screen and the start-up work open, and the links that they hand on
        int books = 0;
        // Stops when nextStarted returns null, that is, once no started intent is left.
        for (Intent next; (next = Screens.nextStarted(scheme)) != null; ) {
            // An intent without an explicit component is resolved through the package manager, the
            // way the manifest would route it.
            String target = next.getComponent() != null ? next.getComponent().getClassName()
                    : scheme.getPackageManager().resolveActivity(next, 0).activityInfo.name;
            if (MainTabActivity.class.getName().equals(target)) {
                Robolectric.buildActivity(MainTabActivity.class, next).setup();
            } else if (BookDetailsActivity.class.getName().equals(target)) {
                // Each book screen must be for item 102, the link's itemId.
                assertEquals("102", next.getStringExtra(BookDetailsActivity.EXTRA_BOOK_ID));
                books++;
            }
        }
        // Exactly one book screen: if the link were handed on twice, the count would be 2.
        assertEquals(1, books);
    }
}
