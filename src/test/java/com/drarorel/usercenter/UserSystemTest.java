/*
 * Robolectric tests of UserSystem's sign-in state, driven through UserCenterActivity's login
 * screen against StubServer. setUp starts the server, initialises PropertyUtil with the
 * application and registers a local receiver that counts xsl.usercenter.login.DONE broadcasts.
 * signIn fills and submits the login form and returns once the screen finishes or shows a message.
 * Tests then read UserSystem's getters and the broadcast count, which rises on a successful
 * sign-in and again on logout.
 */
package com.drarorel.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarorel.usercenter.activities.UserCenterActivity;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.obleren.epocket.network.util.PropertyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {
    /**
     * JUnit makes a fresh test instance per method, so each test starts from zero; the count is
     * read after waitFor has let the main looper deliver the broadcasts.
     */
    private final AtomicInteger loginBroadcasts = new AtomicInteger();
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PropertyUtil.getInstance().init(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginBroadcasts.incrementAndGet();
            }
        }, new IntentFilter("xsl.usercenter.login.DONE"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Checks the condition, then sleeps 25 ms and idles the main looper, for at most 200 rounds,
     * about 5 seconds. On timeout it returns quietly, so callers must assert the outcome
     * themselves.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private UserCenterActivity signIn(String account, String password) throws InterruptedException {
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra(UserCenterActivity.EXTRA_SCREEN, UserCenterActivity.SCREEN_LOGIN)).setup().get();
        screen.account.setText(account);
        screen.password.setText(password);
        screen.signIn.performClick();
        // Either outcome ends the wait: finishing means the sign-in was accepted, and a non-empty
        // message means it was refused.
        waitFor(() -> screen.isFinishing() || screen.message.getText().length() > 0);
        return screen;
    }

    @Test
    public void signInStoresTheUserAndBroadcastsTheLogin() throws InterruptedException {
        assertFalse(UserSystem.hasUserLogin(app));
        UserCenterActivity screen = signIn("doctor", "secret1");

        assertTrue(screen.isFinishing());
        assertTrue(UserSystem.hasUserLogin(app));
        assertEquals(1, UserSystem.getUserId(app));
        assertEquals("张医生", UserSystem.getFullName(app));
        assertEquals("示例人民医院", UserSystem.getHospitalName(app));
        assertEquals(1, loginBroadcasts.get());
    }

    @Test
    public void aRefusedSignInStoresNothing() throws InterruptedException {
        UserCenterActivity screen = signIn("doctor", "wrong");

        assertFalse(screen.isFinishing());
        assertFalse(UserSystem.hasUserLogin(app));
        // A refused sign-in leaves the token as the empty string rather than null.
        assertEquals("", UserSystem.getUserToken(app));
        assertEquals(0, loginBroadcasts.get());
    }

    @Test
    public void anEmptyAccountIsRefusedAsAnyBadSignIn() throws InterruptedException {
        UserCenterActivity screen = signIn("", "secret1");

        assertFalse(screen.isFinishing());
        // An empty account gets the same message as a wrong password, not a separate one.
        assertEquals("账号或密码错误", screen.message.getText().toString());
        assertFalse(UserSystem.hasUserLogin(app));
    }

    @Test
    public void aTokenWithoutAUserIsNoLogin() {
        // A session saved with user id 0 and a token does not count as logged in, and the id reads
        // back as 0.
        UserInfoSharedPreference.saveSession(app, 0, "token");
        assertFalse(UserSystem.hasUserLogin(app));
        assertEquals(0, UserSystem.getUserId(app));
    }

    @Test
    public void logoutForgetsTheUserAndBroadcasts() throws InterruptedException {
        signIn("doctor", "secret1");
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] called = {false};

        UserSystem.doLogout(app, () -> called[0] = true);
        waitFor(() -> called[0]);

        assertTrue(called[0]);
        assertFalse(UserSystem.hasUserLogin(app));
        assertEquals("", UserSystem.getUserToken(app));
        // Two broadcasts: one from the sign-in and one from the logout.
        assertEquals(2, loginBroadcasts.get());
    }
}
