/*
 * Checks that the red dot on the user-info tab appears after the network becomes available while
 * the user is signed in. Each network callback the app registered is given onAvailable, which
 * starts the unread-count request to the stub server. The dot starts hidden and must end up
 * visible.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import server.StubServer;

/** Signed in, in a class of its own: the app's singletons keep the Application of a class's first test. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBadgeTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theUnreadCountPollShowsTheFeedbackBadge() {
        Taps.signIn();
        MainTabActivity main = Screens.startToMainTabs();
        // Before any network callback fires, the dot must still be hidden.
        assertEquals(View.GONE, main.userInfoRedDot.getVisibility());

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Every registered callback receives the same shadow network with id 1, so the test does
        // not depend on which callback starts the poll.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertTrue(Screens.waitFor(() -> main.userInfoRedDot.getVisibility() == View.VISIBLE));
    }
}
