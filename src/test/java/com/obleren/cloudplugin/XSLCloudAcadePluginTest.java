/*
 * Drives the circle tab's Flutter plugins from the Java side, against a stub HTTP server that is
 * started before each test and stopped after it. Each test reaches the main tabs through the
 * launch flow and taps the circle tab. It then takes the plugin's MethodChannel from the
 * FlutterBoost engine and calls methods on it as Dart would. Every call passes the one shared
 * Result, which appends each reply to answers, so the assertions read replies by their position
 * and check the activities that the calls start.
 */
package com.obleren.cloudplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import android.content.Intent;
import android.view.View;

import com.Dordara.R;
import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.welveza.mediaX.PictureSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import server.StubServer;

/** The circle tab's Flutter page calls the app through the host stand-in's channels. */
@RunWith(RobolectricTestRunner.class)
public class XSLCloudAcadePluginTest {
    /**
     * Replies in arrival order. A success stores its value as it is, null included, so position
     * rather than content tells which call a null answered.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * One Result serves every call and channel in a test. JUnit builds a new test instance per
     * test method, so each test starts with an empty answers list.
     */
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            answers.add(value);
        }

        @Override
        public void error(String code, String message, Object details) {
            // Only the error code is kept, prefixed, so an error never equals a success value in
            // the list comparisons.
            answers.add("error " + code);
        }

        @Override
        public void notImplemented() {
            answers.add("not implemented");
        }
    };

    /**
     * The stub server runs per test here, so the circle page's requests and the user header have a
     * server to reach.
     */
    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theCirclePagesCallsReachTheAppsImplementations() {
        // The circle tab is opened before the engine's plugins are looked up. Each cast assumes
        // that the plugin map returns the instance registered under that class.
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_discussion_circle).performClick();
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        MethodChannel circle = ((XSLCloudAcadePlugin) engine.getPlugins().get(XSLCloudAcadePlugin.class)).getChannel();
        MethodChannel user = ((XSLUserInfoPlugin) engine.getPlugins().get(XSLUserInfoPlugin.class)).getChannel();

        // This reply becomes answers[0]. The tab area's hiding is polled with waitFor, which runs
        // the main looper and draws frames, so a change posted to the looper is seen.
        circle.callFromDart("hidMainTab", null, result);
        View tabs = main.findViewById(R.id.tab_area);
        assertTrue(Screens.waitFor(() -> tabs.getVisibility() == View.GONE));

        // The second reply, answers[1]. The started intent must name CommonWebViewActivity and
        // carry the URL unchanged in its "url" extra.
        circle.callFromDart("goWebView", Collections.singletonMap("url", "http://127.0.0.1:18080/circle/topic/1"), result);
        Intent page = Screens.nextStarted(main);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/circle/topic/1", page.getStringExtra("url"));

        // An unknown method name lands in notImplemented, giving the third entry. getUserHeader on
        // the user channel gives the fourth, a map.
        circle.callFromDart("noSuchMethod", null, result);
        user.callFromDart("getUserHeader", null, result);
        // Checks the order as well as the values: hidMainTab and goWebView both answer
        // success(null), then the unknown method answers "not implemented".
        assertEquals(Arrays.asList(null, null, "not implemented"), answers.subList(0, 3));
        Map<?, ?> headers = (Map<?, ?>) answers.get(3);
        assertEquals("0", headers.get("userId"));
        // Only the presence of a security id is checked, since its value is not fixed by the test.
        assertFalse(((String) headers.get("securityId")).isEmpty());
    }

    @Test
    public void playAudioAnswersFalseWhenTheClipCannotBeDownloaded() {
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_discussion_circle).performClick();
        MethodChannel circle = ((XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class)).getChannel();
        // Port 1 on the loopback address is used as an address the clip cannot be fetched from.
        // The reply comes later, so the test waits for the first entry and then requires exactly
        // one, false.
        circle.callFromDart("playAudio", Collections.singletonMap("url", "http://127.0.0.1:1/audio/gone.mp3"), result);
        assertTrue(Screens.waitFor(() -> !answers.isEmpty()));
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void chooseImgAnswersWithThePickedPicture() throws Exception {
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_discussion_circle).performClick();
        MethodChannel circle = ((XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class)).getChannel();
        // Asks for at most one picture. The picker screen the plugin starts is then driven by
        // hand.
        circle.callFromDart("chooseImg", Collections.singletonMap("maxSize", 1), result);

        Intent picker = Screens.nextStarted(main);
        // The picker is built from the intent main started. The picture file exists with one byte
        // so the returned Uri points at a real file.
        PictureSelectorActivity screen = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        File picture = new File(main.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), new byte[]{1});
        // Robolectric passes no results between activities, so the chain is fed by hand. The
        // picker first gets the file's Uri as the result of whatever it started. Its own result
        // code and intent are then handed to main as the result of the picker intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(main).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(Screens.waitFor(() -> !answers.isEmpty()));
        // The reply is a list with one entry, the picked file's path.
        assertEquals(Collections.singletonList(picture.getPath()), answers.get(0));
    }
}
