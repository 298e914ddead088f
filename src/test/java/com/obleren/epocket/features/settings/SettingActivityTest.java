/*
 * Drives the settings screen under Robolectric against a local stub server, reaching it from the
 * main tabs' user tab the way a user does. Each test starts the server and points the user
 * singleton at the test application, and tearDown stops the server. The open helper chains
 * screens: a click leaves a started intent, Screens.nextStarted takes it, its target class is
 * asserted, and the activity is built from that same intent. One test runs signed out, one signs
 * in and ends by logging out, and one restarts the server on edited seed data.
 */
package com.obleren.epocket.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Dordara.R;
import com.Dordara.more.MoreActivity;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.user.MeTabTest;
import com.obleren.epocket.webview.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server comes up first, so the screens built later in each test can reach it.
        StubServer.start();
        MeTabTest.newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Building from the started intent, not a bare one, passes its extras to the new screen; the
     * assertion fails if the click opened a different screen.
     */
    private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent next = Screens.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static SettingActivity settingsFromMe(MainTabActivity main) {
        main.findViewById(R.id.tab_user_info).performClick();
        // A condition that never holds makes waitFor spend its whole wait, so the tab's
        // asynchronous loading settles before the menu is used.
        Screens.waitFor(() -> false);
        shadowOf(main).clickMenuItem(R.id.action_set);
        return open(main, SettingActivity.class);
    }

    @Test
    public void signedOutTheTogglesPersistAndTheEntriesOpenTheirScreens() throws Exception {
        MainTabActivity main = MeTabTest.mainTabs().get();
        SettingActivity settings = settingsFromMe(main);
        assertTrue(Screens.print("settings, signed out", settings.getWindow().getDecorView())
                .containsAll(Arrays.asList(settings.getString(R.string.setting_push), settings.getString(R.string.setting_net))));
        assertFalse(settings.findViewById(R.id.setting_main_btn_exit).isShown());
        TextView version = settings.findViewById(R.id.tv_version_info);
        // The version line fills in asynchronously, so it is polled; the message shows the last
        // text if the wait runs out.
        assertTrue(version.getText().toString(), Screens.waitFor(() -> version.getText().toString().equals("当前版本：1.0.0")));
        settings.findViewById(R.id.item_check_update).performClick();
        // With the seed's newest version not above the app's, the check answers with a toast,
        // unlike the dialog in the last test.
        assertTrue(Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        ToggleButton push = settings.findViewById(R.id.setting_main_push_slipbutton);
        ToggleButton net = settings.findViewById(R.id.setting_main_net_slipbutton);
        // The starting states are read rather than assumed, so the test holds whatever defaults
        // the preferences start with.
        boolean pushWas = push.isChecked(), netWas = net.isChecked();
        push.performClick();
        // Idling the main looper runs whatever the click posted to the main thread before the next
        // toggle or screen.
        shadowOf(Looper.getMainLooper()).idle();
        net.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh SettingActivity must read both toggles back, so seeing the flipped values shows
        // the choices persisted.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!pushWas, ((ToggleButton) again.findViewById(R.id.setting_main_push_slipbutton)).isChecked());
        assertEquals(!netWas, ((ToggleButton) again.findViewById(R.id.setting_main_net_slipbutton)).isChecked());

        settings.findViewById(R.id.item_more).performClick();
        MoreActivity more = open(settings, MoreActivity.class);
        Screens.print("more", more.getWindow().getDecorView());
        more.findViewById(R.id.more_main_btn_about).performClick();
        // About is not built; only the page at its url is fetched from the stub server and
        // checked.
        Intent about = Screens.nextStarted(more);
        assertEquals(CommonWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(Screens.served(about.getStringExtra("url")).contains("关于我们"));

        settings.findViewById(R.id.item_privacy_settings).performClick();
        PrivacySettingsActivity privacy = open(settings, PrivacySettingsActivity.class);
        assertTrue(Screens.print("privacy settings", privacy.getWindow().getDecorView())
                .contains(privacy.getString(R.string.personalized_recommendation)));
        privacy.findViewById(R.id.item_personal_info_copy).performClick();
        PersonalInfoCopyActivity copy = open(privacy, PersonalInfoCopyActivity.class);
        assertTrue(Screens.print("personal info, signed out", copy.getWindow().getDecorView())
                .contains(copy.getString(R.string.personal_info_copy_login_tip)));

        settings.findViewById(R.id.usercenter_main_btn_shareToFriend).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share dialog's first item leads to a system chooser that wraps a text share carrying
        // the download link.
        shadowOf(board).clickOnItem(0);
        Intent chooser = Screens.nextStarted(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("mobileDownload"));

        settings.findViewById(R.id.panel_input_invite_code).performClick();
        // Signed out, the invite-code panel starts the sign-in screen, where the signed-in test
        // gets the invite page.
        assertEquals(UserCenterActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void signedInTheInfoIsCopiedTheInviteCodeOpensAndLogOutClearsTheUser() {
        // The controller is kept so the main tabs can be paused and resumed, which is when they
        // refresh after sign-in and log-out.
        ActivityController<MainTabActivity> controller = MeTabTest.mainTabs();
        MainTabActivity main = controller.get();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.tv_my_history).performClick();
        MeTabTest.signInFrom(main);
        controller.pause().resume();
        // The balance appearing shows that the refreshed header has loaded the signed-in user.
        assertTrue(MeTabTest.until(() -> Screens.texts(main.getWindow().getDecorView()).contains("1000")));
        SettingActivity settings = settingsFromMe(main);
        assertTrue(Screens.print("settings, signed in", settings.getWindow().getDecorView()).contains("退出当前账号"));
        // the old settings' 专科设置, which this screen does not handle, is not shown here
        assertFalse(settings.findViewById(R.id.setting_main_btn_sepcial).isShown());

        settings.findViewById(R.id.item_privacy_settings).performClick();
        PrivacySettingsActivity privacy = open(settings, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.item_personal_info_copy).performClick();
        PersonalInfoCopyActivity copy = open(privacy, PersonalInfoCopyActivity.class);
        // The result is not asserted here; the next line's assertion prints the screen's texts if
        // the wait ran out.
        MeTabTest.until(() -> Screens.texts(copy.getWindow().getDecorView()).contains(copy.getString(R.string.pi_cert_success)));
        assertTrue(Screens.print("personal info", copy.getWindow().getDecorView()).contains(copy.getString(R.string.pi_cert_success)));
        Taps.tapText(copy.getWindow().getDecorView(), copy.getString(R.string.personal_info_copy_action));
        String copied = ((ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("张医生") && copied.contains("13800000001"));

        settings.findViewById(R.id.panel_input_invite_code).performClick();
        // The invite page's url carries the signed-in user's id.
        assertEquals("http://127.0.0.1:18080/invite/index.html?userId=1", Screens.nextStarted(settings).getStringExtra("url"));

        // the older generation's 我 shows the same user, and signed out after 退出
        ActivityController<com.Dordara.UserCenter.UserCenterActivity> oldMe =
                Robolectric.buildActivity(com.Dordara.UserCenter.UserCenterActivity.class).setup();
        assertTrue(Taps.waitShows(oldMe.get(), "张医生"));

        settings.findViewById(R.id.setting_main_btn_exit).performClick();
        // Logging out finishes the settings screen, after which the user system reports no one
        // signed in.
        assertTrue(MeTabTest.until(settings::isFinishing));
        assertFalse(UserSystem.hasUserLogin(settings));
        oldMe.pause().resume();
        assertTrue(Taps.waitShows(oldMe.get(), "登录/注册"));
        // back to the main tabs, which (told of the log-out) offer the sign-in screen
        Set<String> next = new HashSet<>(Arrays.asList(Screens.nextStarted(settings).getComponent().getClassName(),
                Screens.nextStarted(settings).getComponent().getClassName()));
        // Comparing as a set keeps the test independent of the order in which log-out starts the
        // two screens.
        assertEquals(new HashSet<>(Arrays.asList(MainTabActivity.class.getName(), UserCenterActivity.class.getName())), next);
        controller.pause().resume();
        assertTrue(MeTabTest.until(() -> Screens.texts(main.getWindow().getDecorView()).contains("登录/注册")));
        // the last user's balance goes with the balance row
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("1000"));
    }

    @Test
    public void aNewerVersionShowsOnTheVersionLineAndCheckUpdateOffersIt() throws Exception {
        // the stub server, started again on seed data whose newest version is above the app's 1
        StubServer.stop();
        // The seed files are copied to a temporary directory, so the edit leaves the shared seed
        // data as it is.
        Path data = Files.createTempDirectory("seed");
        for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        Path misc = data.resolve("misc.json");
        // Only this exact spelling, with one space after the colon, is replaced.
        Files.write(misc, new String(Files.readAllBytes(misc), StandardCharsets.UTF_8)
                .replace("\"versionCode\": 1", "\"versionCode\": 2").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        try {
            StubServer.start();
        } finally {
            // Cleared in finally, even when start throws, so later starts in this process use the
            // default data.
            System.clearProperty("stub.data");
        }
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            TextView version = settings.findViewById(R.id.tv_version_info);
            assertTrue(version.getText().toString(), Screens.waitFor(() -> version.getText().toString().equals("有新版本")));
            settings.findViewById(R.id.item_check_update).performClick();
            // A newer version makes the update check open a dialog instead of a toast.
            assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        } finally {
            // the other tests of this process see the seed's own newest version
            StubServer.stop();
            // This restart runs after the property is cleared, so it serves the default data;
            // tearDown then stops it as usual.
            StubServer.start();
        }
    }
}
