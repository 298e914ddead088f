/*
 * Checks that a start after consent, when the server reports a policy the user has not agreed to,
 * goes through the privacy policy page and then on to the main tabs.
 * MySharedPreferences.isShowPrivacy carries the state between the two starts: it becomes true
 * after the first start and false once the user agrees.
 */
package com.obleren.epocket.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // the device's free space, which the drug database's unpacking checks
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aChangedPolicyOpensThePolicyPageOnTheNextStartAndAgreeingGoesOnToTheMainTabs() {
        // a start after consent asks the server for the policy: one the user hasn't agreed to
        Screens.startToMainTabs();
        // The flag changes after startToMainTabs returns, so the test waits for it before building
        // the second launch.
        assertTrue(Screens.waitFor(MySharedPreferences::isShowPrivacy));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = Screens.nextStarted(launch);
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes itself as it hands over to the policy page.
        assertTrue(launch.isFinishing());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertTrue(Screens.print("privacy policy", policy.getWindow().getDecorView()).contains("同意"));
        // The agree button is found by id on the built policy page; its page text was checked for
        // 同意 just above.
        policy.findViewById(R.id.tv_privacy_agree).performClick();

        assertEquals(MainTabActivity.class.getName(), Screens.nextStarted(policy).getComponent().getClassName());
        // Agreeing clears the flag, so a later start would not be sent to the policy page.
        assertFalse(MySharedPreferences.isShowPrivacy());
    }
}
