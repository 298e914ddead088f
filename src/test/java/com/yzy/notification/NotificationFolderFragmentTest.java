package com.yzy.notification;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obleren.epocket.network.util.PropertyUtil;
import com.yzy.notification.bean.NotificationFolderBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFolderFragmentTest {

    public static class Host extends FragmentActivity implements NotificationFolderFragment.OnFragmentInteractionListener {
        int tabCount = -1;
        NotificationFolderBean clicked;

        @Override
        public void notificationItemClick(View view, NotificationFolderBean bean) {
            clicked = bean;
        }

        @Override
        public void setNotificationTabCount(int count) {
            tabCount = count;
        }
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void showsTheServersFoldersAndTellsTheHostTheUnreadTotal() throws Exception {
        // The Application reads the settings at start; the service's host comes from them.
        PropertyUtil.getInstance().init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NotificationFolderFragment fragment = NotificationFolderFragment.newInstance("#ffffff", "#333333", true, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.notification_list);
        for (int i = 0; i < 100 && host.tabCount < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("every seed message is unread on a new device", 5, host.tabCount);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("系统通知", host.clicked.getName());
    }
}
