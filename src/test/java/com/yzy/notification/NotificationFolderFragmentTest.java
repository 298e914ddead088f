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

import rx.android.schedulers.AndroidSchedulers;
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
        // The main-thread scheduler is made once per run; another test may have hooked it.
        AndroidSchedulers.reset();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
        AndroidSchedulers.reset();
    }

    @Test
    public void showsTheServersFoldersAndTellsTheHostTheUnreadTotal() throws Exception {
        // The Application reads the settings at start; the service's host comes from them.
        PropertyUtil.getInstance().init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NotificationFolderFragment fragment = NotificationFolderFragment.newInstance("#ffffff", "#333333", true, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.lv_notification);
        for (int i = 0; i < 100 && host.tabCount < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("the unread messages of both folders", 2, host.tabCount);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("系统通知", host.clicked.getName());
    }
}
