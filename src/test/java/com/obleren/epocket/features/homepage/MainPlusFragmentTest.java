/*
 * Tests for the home page fragment's AI box and courses tile, run against the stub server. The
 * home and open helpers are package-visible and are also used by AIHistoryDrawerTest. Signed out,
 * the AI box asks the user to sign in, and the dialog's positive button leads to the user centre;
 * after signing in, the AI box opens the answer screen. The courses tile opens the browser screen
 * on the course URL, which the test also fetches directly.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.aianswer.view.AIAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainPlusFragmentTest {

    @Before
    public void setUp() {
        StubServer.start();
        // StatFs figures are registered for the app's files directory, so any storage check made
        // while the screens start reads these block counts.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    static View home(MainTabActivity main) {
        // The view is null if the home fragment has not been created yet.
        return main.mHomePageFragment.getView();
    }

    /**
     * The next started intent must target screen, or the assertion fails before anything is built;
     * a missing intent makes getComponent throw.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = Screens.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theAiBoxAsksToSignInThenOpensTheAiAnswer() {
        MainTabActivity main = Screens.startToMainTabs();
        home(main).findViewById(R.id.layout_ai_ask).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button leads to the user centre, which open below asserts and then builds
        // so that Taps.signIn can use it.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Taps.signIn(open(main, UserCenterActivity.class));

        home(main).findViewById(R.id.layout_ai_ask).performClick();
        AIAnswerActivity answer = open(main, AIAnswerActivity.class);
        assertTrue(Screens.print("ai answer", answer.getWindow().getDecorView()).contains("AI 医学问答"));
    }

    /** The other seven tiles and the search box have their screens' own tests; the courses tile opens the course web page. */
    @Test
    public void theCoursesTileOpensTheCoursePage() throws Exception {
        MainTabActivity main = Screens.startToMainTabs();
        home(main).findViewById(R.id.item_courses).performClick();
        URLBrowerActivity courses = open(main, URLBrowerActivity.class);
        View page = courses.getWindow().getDecorView();
        assertTrue(Screens.print("courses", page).contains("视频"));
        assertEquals(HttpConstants.VIDEO_COURSE, Shadows.shadowOf(Taps.find(page, WebView.class)).getLastLoadedUrl());
        // The URL is fetched with a plain connection because the Robolectric WebView only records
        // the URL and loads nothing, so this is the check that the stub server serves the course
        // page.
        try (java.io.InputStream in = new java.net.URL(HttpConstants.VIDEO_COURSE).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("高血压的规范化管理"));
        }
    }
}
