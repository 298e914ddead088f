/*
 * Checks the application object that Robolectric creates from the manifest. It must be the
 * delegate's instance and have run its start-up work. A system connectivity broadcast must also
 * make the app send its own network-changed broadcast.
 */
package com.obleren.epocket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.network.util.PropertyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EPocketApplicationDelegateTest {

    @Test
    public void theManifestsApplicationRanTheInitialisers() {
        assertSame(RuntimeEnvironment.getApplication(), EPocketApplicationDelegate.getInstance());
        // The settings in res/raw/app.properties are loaded.
        assertEquals("TEST", PropertyUtil.getInstance().getProperties().getProperty("env"));
        // The image loader counts as set up only after the application's initialisers have run.
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void connectivityChangeIsPassedOnAsTheAppsOwnBroadcast() {
        EPocketApplicationDelegate app = EPocketApplicationDelegate.getInstance();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The app's receiver runs on the main looper, so the looper is idled before the sent
        // broadcasts are read.
        ShadowLooper.idleMainLooper();
        boolean passedOn = false;
        // The shadow lists every broadcast the app sent, the test's own included. passedOn ORs
        // over all of them, so the forwarded one may sit at any position.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            passedOn |= IntentConstants.ACTION_NETWORK_CHANGED.equals(intent.getAction());
        }
        assertTrue(passedOn);
    }
}
