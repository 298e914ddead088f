/*
 * Moves the default time zone so that the local time is around noon, then hands a connectivity
 * broadcast to the receiver and expects it to start NotificationService. The service is built from
 * that same intent and started, and the notification manager is polled until the stub server's
 * notice is posted. The saved zone is restored and the server stopped after each test.
 */
package com.Dordara.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obleren.epocket.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.StubServer;

/**
 * The old notification poll: a network change starts NotificationService inside the push window
 * (strings push_start_time/push_end_time), and the service posts the server's next notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * TimeZone.setDefault is JVM-wide, so the zone found in setUp is kept here and put back in
     * tearDown.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // The window is read in local time: a zone in which it is now about noon, whatever the hour.
        zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Hours to add to UTC to reach 12; e.g. at 15:00 UTC, (12 − 15 + 24) % 24 = 21, and at
        // 05:00 UTC it gives 7.
        int offsetHours = (12 - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Offsets over 12 are folded to negative ones, so 21 becomes −3 and 15:00 UTC reads as
        // 12:00; minutes are ignored, so local time falls between 12:00 and 12:59.
        TimeZone.setDefault(new SimpleTimeZone((offsetHours > 12 ? offsetHours - 24 : offsetHours) * 3600000, "noon"));
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void aNetworkChangeStartsThePollWhichPostsTheServersNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly rather than through a broadcast, so the service start is
        // recorded before the next line reads it.
        new NetConnBroadcastREceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1, the first start the service receives.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice comes back from the server asynchronously, so it is polled for rather than
        // read at once.
        assertTrue(Screens.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("药典数据已更新", notice.tickerText.toString());
        // Destroys the service so its work does not run past this test.
        service.destroy();
    }
}
