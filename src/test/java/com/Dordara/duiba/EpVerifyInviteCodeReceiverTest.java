package com.Dordara.duiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.Dordara.R;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The invite-code broadcast: ignored before privacy consent; code 40000 opens the entry screen with
 * the code filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class EpVerifyInviteCodeReceiverTest {

    @Test
    public void opensTheEntryScreenWithTheCodeOnlyAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent broadcast = new Intent().putExtra("errorCode_key", "40000").putExtra("inviteCode_key", "AB12CD");

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(false);
        new EpVerifyInviteCodeReceiver().onReceive(app, broadcast);
        assertNull(shadowApp.getNextStartedActivity());

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        new EpVerifyInviteCodeReceiver().onReceive(app, broadcast);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(InviteCodeActivity.class.getName(), started.getComponent().getClassName());

        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, started).setup().get();
        assertEquals("AB12CD", ((TextView) screen.findViewById(R.id.activity_invitecode_layout_inputbox)).getText().toString());
        assertEquals("您填写的邀请码好像不正确哦",
                ((TextView) screen.findViewById(R.id.activity_invitecode_layout_warningtext)).getText().toString());
    }
}
