/*
 * Runs the app's bridges end to end under Robolectric with the stub server. The first test goes
 * from the Me tab through settings and privacy to a web page, then calls the page's JavaScript
 * interface by reflection and the web view client's URL override, and checks each screen that the
 * plug-ins start. The React Native tests reach the revenue screen through the revenue helper and
 * call modules through XslReactNativeInitializer.callModule, with an Answer as the promise.
 * returnResult plays out the camera, scanner, picker or video screen and hands its cancelled
 * result back. setUp starts the server and a new process; tearDown stops the server.
 */
package com.obleren.epocket.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.Dordara.R;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.facebook.react.bridge.Promise;
import com.obleren.base.utils.PackageUtil;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.settings.PrivacySettingsActivity;
import com.obleren.epocket.features.settings.SettingActivity;
import com.obleren.epocket.features.user.MeTabTest;
import com.welveza.minions.wrapper.XslReactNativeActivity;
import com.welveza.minions.wrapper.XslReactNativeInitializer;
import com.welveza.xslwebview.XSLWebViewEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.StubServer;

/** The app's bridges: the web container's plug-ins, called by a page of the stub server, and the React Native modules. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MeTabTest.newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aPageReachesTheAppsPluginsThroughTheBridge() throws Exception {
        ActivityController<MainTabActivity> controller = MeTabTest.mainTabs();
        MainTabActivity main = controller.get();
        main.findViewById(R.id.tab_user_info).performClick();
        // The condition is never true, so the call serves only as a pause before the menu is used.
        Screens.waitFor(() -> false);
        shadowOf(main).clickMenuItem(R.id.action_set);
        SettingActivity settings = Taps.next(main, SettingActivity.class);
        settings.findViewById(R.id.item_privacy_settings).performClick();
        PrivacySettingsActivity privacy = Taps.next(settings, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.item_personal_info_collection_list).performClick();
        CommonWebViewActivity page = Taps.next(privacy, CommonWebViewActivity.class);

        WebView web = Taps.find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/"));
        // Fetches the loaded url directly to confirm the stub server serves the expected list
        // heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("个人信息收集清单"));
        }

        // the page's script: XSLBridge.exec("XSLBusinessPlugin", "goCloudCollege", ...) opens the circle tab
        Object bridge = shadowOf(web).getJavascriptInterface(XSLWebViewEngine.BRIDGE_NAME);
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        // setAccessible(true) lets invoke run even when the class that declares exec is not
        // public.
        exec.setAccessible(true);
        exec.invoke(bridge, "XSLBusinessPlugin", "goCloudCollege", "{\"url\":\"http://127.0.0.1:18080/circle/topic/1\"}");
        Intent circle = Screens.nextStarted(page);
        assertEquals(MainTabActivity.class.getName(), circle.getComponent().getClassName());
        // Hands the started intent to the existing main tabs, which must switch from the Me tab to
        // the circle tab.
        controller.newIntent(circle);
        assertTrue(main.findViewById(R.id.tab_discussion_circle).isSelected());
        assertFalse(main.findViewById(R.id.tab_user_info).isSelected());

        // a link to the login page goes to the URL-override plug-in, which opens the sign-in screen
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "epocket://goLoginPage"));
        assertEquals(UserCenterActivity.class.getName(), Screens.nextStarted(page).getComponent().getClassName());

        // and the page closes itself
        exec.invoke(bridge, "XSLNavigationPlugin", "closeCurrentWebView", "{}");
        // waitFor returns whether the page reached finishing within its wait.
        assertTrue(Screens.waitFor(page::isFinishing));
    }

    /** Signed in, the Me tab's revenue entry opens the React Native screen. */
    private static XslReactNativeActivity revenue(ActivityController<MainTabActivity> controller) {
        MainTabActivity main = controller.get();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        // The first tap comes while signed out. Sign-in runs between pause and resume, and only
        // the second tap is expected to open the React Native screen.
        main.findViewById(R.id.item_revenue).performClick();
        controller.pause();
        MeTabTest.signInFrom(main);
        controller.resume();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.item_revenue).performClick();
        return Taps.next(main, XslReactNativeActivity.class);
    }

    @Test
    public void theReactNativeHeaderModuleGivesTheUsersHeadersThenNoToken() throws Exception {
        ActivityController<MainTabActivity> controller = MeTabTest.mainTabs();
        MainTabActivity main = controller.get();
        XslReactNativeActivity revenue = revenue(controller);

        // While signed in, the token must be the user's and non-empty, the security id non-empty,
        // and the user agent the app name plus a slash.
        Map<?, ?> in = headers(revenue);
        assertEquals(UserSystem.getUserToken(main), in.get("X-User-Token"));
        assertFalse(((String) in.get("X-User-Token")).isEmpty());
        assertFalse(((String) in.get("X-Security-Id")).isEmpty());
        assertTrue(((String) in.get("X-User-Agent")).startsWith(PackageUtil.getAppName(main) + "/"));

        shadowOf(main).clickMenuItem(R.id.action_set);
        SettingActivity settings = Taps.next(main, SettingActivity.class);
        // The exit button signs the user out, and the settings screen then finishes.
        settings.findViewById(R.id.setting_main_btn_exit).performClick();
        assertTrue(MeTabTest.until(settings::isFinishing));
        Map<?, ?> out = headers(revenue);
        // After sign-out the token is an empty string, and the security id stays the same as
        // before.
        assertEquals("", out.get("X-User-Token"));
        assertEquals(in.get("X-Security-Id"), out.get("X-Security-Id"));
    }

    @Test
    public void aCancelledCameraScannerOrPickerRejectsItsPromise() throws Exception {
        XslReactNativeActivity revenue = revenue(MeTabTest.mainTabs());
        Answer camera = new Answer(), scanner = new Answer(), picker = new Answer();
        // Each call is followed by returnResult, which cancels the screen that the module started;
        // each promise must then be rejected with the cancel message.
        XslReactNativeInitializer.callModule(revenue, "XSLRNImagePlugin", "takePicture", 1, camera);
        returnResult(revenue);
        assertEquals("Take picture canceled", camera.value);
        XslReactNativeInitializer.callModule(revenue, "XSLRNImagePlugin", "scanCard", "{\"auto\":true}", scanner);
        returnResult(revenue);
        assertEquals("Take picture canceled", scanner.value);
        Thread.sleep(900); // the module ignores a second tap within 800 ms
        // After the pause, the picker call is not swallowed as a repeat tap.
        XslReactNativeInitializer.callModule(revenue, "XSLRNImagePlugin", "selectPicture", 1, picker);
        returnResult(revenue);
        assertEquals("Take picture canceled", picker.value);
    }

    @Test
    public void aCancelledVideoRecordingRejectsItsPromise() throws Exception {
        XslReactNativeActivity revenue = revenue(MeTabTest.mainTabs());
        Answer video = new Answer();
        // A cancelled recording rejects with the video module's own message, not the picture one.
        XslReactNativeInitializer.callModule(revenue, "XSLRNVideoPlugin", "takeVideo", 10, video);
        returnResult(revenue);
        assertEquals("Video recording cancelled or failed", video.value);
    }

    /** Runs the screen that the host started for a result, cancelling a gallery that it opens, and hands its result back. */
    private static void returnResult(Activity host) throws Exception {
        Intent started = Screens.nextStarted(host);
        // Loads the class named in the started intent's component, so the started intent must be
        // explicit.
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        if (gallery != null) {
            // A screen that opened a gallery gets a cancelled result from it, and then has to
            // finish on its own.
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        }
        assertTrue(screen.isFinishing());
        // The host receives the screen's result code and data as the answer to the intent it
        // started.
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** What the JavaScript side gets: the resolved value, or the rejection's message. */
    private static class Answer implements Promise {
        /**
         * Holds only the latest outcome: the resolved value, the rejection message, or the
         * throwable.
         */
        Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            // The rejection code is dropped; the tests compare messages only.
            value = message;
        }

        @Override
        public void reject(Throwable throwable) {
            value = throwable;
        }
    }

    /** What the JavaScript side gets from XSLRNHttpHeaderPlugin.getHeaders(). */
    private static Map<?, ?> headers(Activity screen) throws Exception {
        Answer answer = new Answer();
        XslReactNativeInitializer.callModule(screen, "XSLRNHttpHeaderPlugin", "getHeaders", answer);
        // If the module rejects instead of resolving, value is a String or Throwable, and this
        // cast throws.
        return (Map<?, ?>) answer.value;
    }
}
