/*
 * Tests for the main tab screen, run against the stub server with StatFs figures for the files
 * directory. They cover switching between the four tabs and which fragment becomes current, the
 * notification tab's folders and the route a message link takes, the drug update banner and its
 * sync, and an MQTT account sign-out message. The sign-out test starts its own in-memory Moquette
 * broker on port 1883 and stops it in finally. Each screen reached by a tap is built from the
 * intent taken with Screens.nextStarted.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.Dordara.R;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.base.utils.PackageUtil;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.views.NewCloudAcadeFragment;
import com.obleren.epocket.route.XSLEpocketSchemeActivity;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.yzy.notification.NotificationFolderFragment;
import com.yzy.notification.service.NotificationServiceUtils;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theTabsSwitchBetweenHomeCircleNotificationsAndMe() {
        MainTabActivity main = Screens.startToMainTabs();
        // The home tab is selected at start, and the home fragment is the current one.
        assertTrue(main.mHomePageTab.isSelected());
        assertTrue(main.mCurFragment instanceof MainPlusFragment);

        main.findViewById(R.id.tab_discussion_circle).performClick();
        // The fragment switch may finish after the click returns, so the test waits for the new
        // fragment to be visible before checking its type.
        assertTrue(Screens.waitFor(() -> main.mCurFragment.isVisible()));
        assertTrue(main.mCurFragment instanceof NewCloudAcadeFragment);
        assertTrue(Screens.print("circle", main.mCurFragment.getView()).contains("Flutter page: home"));

        main.findViewById(R.id.tab_notification).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(main.mCurFragment.getView()).contains("系统通知")));
        assertTrue(main.mCurFragment instanceof NotificationFolderFragment);
        Screens.print("notifications", main.mCurFragment.getView());
        // the unread total of the folders goes onto the tab
        assertEquals("2", main.notificationRedDots.getText().toString());

        main.findViewById(R.id.tab_user_info).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(main.mCurFragment.getView()).contains("登录/注册")));
        assertTrue(main.mCurFragment instanceof UserInfoFragment);

        main.findViewById(R.id.tab_home_page).performClick();
        assertTrue(Screens.waitFor(() -> main.mCurFragment.isVisible()));
        assertTrue(main.mCurFragment instanceof MainPlusFragment);
        assertTrue(main.mHomePageTab.isSelected());
    }

    @Test
    public void aNotificationFolderOpensItsMessages() {
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_notification).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(main.mCurFragment.getView()).contains("系统通知")));
        ListView folders = main.findViewById(R.id.lv_notification);
        // The first folder is at position 0, and clicking it starts NotificationActivity.
        folders.performItemClick(folders.getChildAt(0), 0, 0);

        Intent next = Screens.nextStarted(main);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity folder = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        View page = folder.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.texts(page).contains("欢迎使用")));
        List<String> shown = Screens.print("notification folder", page);
        assertTrue(shown.contains("系统通知"));
        assertTrue(shown.contains("药典数据已更新"));
        // The folder lists only its own messages, so a message from another folder must not
        // appear.
        assertFalse(shown.contains("指南下载周"));

        // a tap opens the message's link through the message-centre route, which marks it read
        ListView messages = folder.findViewById(R.id.lv_notification);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        next = Screens.nextStarted(folder);
        assertEquals(XSLEpocketSchemeActivity.class.getName(), next.getComponent().getClassName());
        XSLEpocketSchemeActivity scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class, next).setup().get();
        // The scheme screen forwards to the main tabs, and the main tabs in turn start the web
        // view with the link in its "url" extra; each hop is built from the previous screen's
        // started intent.
        MainTabActivity routed = Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(scheme)).setup().get();
        next = Screens.nextStarted(routed);
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/static/htmls/drug-update.html", next.getStringExtra("url"));
        // Each poll asks again for folder 1's notifications and records whether the first one is
        // read. The error handler swallows failures so the polling continues, and a result that
        // arrives after the lambda returns is seen on the next poll.
        boolean[] read = new boolean[1];
        assertTrue(Screens.waitFor(() -> {
            NotificationServiceUtils.getNotifications(folder, 1).subscribe(list -> read[0] = list.get(0).isRead(), e -> {
            });
            return read[0];
        }));
    }

    @Test
    public void theDrugUpdateBannerAppearsWhenTheServerHasUpdatesAndItsButtonRunsTheSync() {
        MainTabActivity main = Screens.startToMainTabs();
        View banner = main.findViewById(R.id.panel_drug_update);
        assertTrue(Screens.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        assertTrue(Screens.print("drug update", banner).contains("药典有 2 条更新"));

        banner.findViewById(R.id.btn_drug_update).performClick();
        // The banner hides at once on the click, before the sync has finished.
        assertEquals(View.GONE, banner.getVisibility());
        // the local drug database gets the server's newer drugs
        assertTrue(Screens.waitFor(() -> DrugUtil.getLastUpdateDrug().toBlocking().first().getId() == 1005));
    }

    @Test
    public void anAccountSignOutMessageAsksThenSignsOutToTheLoginScreen() throws Exception {
        Properties config = new Properties();
        config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "1883");
        config.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        config.setProperty(BrokerConstants.PERSISTENT_STORE_PROPERTY_NAME, "");
        config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        try {
            Taps.signIn();
            MainTabActivity main = Screens.startToMainTabs();
            // The topic is built from the app name and the signed-in user's id, and is the topic
            // on which the app reacts to the sign-out event.
            String topic = "/message/" + PackageUtil.getAppName(main) + "/default/" + UserSystem.getUserId(main) + "/android";
            MqttClient server = new MqttClient("tcp://127.0.0.1:1883", "test-server", new MemoryPersistence());
            server.connect();
            String message = "{\"event\":\"user/account/signout\",\"data\":{\"deviceid\":\"other-device\",\"appName\":\"epocket\",\"message\":\"账号已在其他设备登录\"}}";
            // The app may not have subscribed yet when the first message is sent, and a message
            // published without the retain flag reaches only current subscribers. The message is
            // therefore published at QoS 1 up to 20 times, until a dialog appears.
            for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
                server.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
                Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            }
            server.disconnect();

            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(Screens.print("account message", alert.getWindow().getDecorView()).contains("账号已在其他设备登录"));
            // The right button of the app's alert confirms the sign-out. After it the user is no
            // longer signed in and the user centre is started.
            alert.findViewById(com.obleren.R.id.xsl_alert_right).performClick();
            assertFalse(UserSystem.hasUserLogin(main));
            assertEquals(UserCenterActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        } finally {
            // The broker is stopped in finally so that its port is released even when an assertion
            // fails.
            broker.stopServer();
        }
    }
}
