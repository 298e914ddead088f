/*
 * Robolectric tests for EpVerifyInviteCodeReceiver and the screens it leads to. onReceive is
 * called directly with an intent carrying errorCode_key and inviteCode_key. The activity it starts
 * is read back from the application shadow and built with that same intent, so the extras reach
 * InviteCodeActivity. The second and third tests start StubServer inside try/finally, so it stops
 * even when an assertion fails. The last test drives EpocketMarketActivity through a pause, a
 * sign-in and a resume, and compares the user's code from EPocketUserStorage with the screen.
 */
package com.Dordara.duiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.user.MeTabTest;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/**
 * The invite-code broadcast: ignored before privacy consent; code 40000 opens the entry screen with
 * the code filled in, which sends the code and shows the server's answer. A signed-out user who
 * asks the points market for a code is offered sign-in; signed in, the market shows the user's code.
 */
@RunWith(RobolectricTestRunner.class)
public class EpVerifyInviteCodeReceiverTest {

    @Test
    public void opensTheEntryScreenWithTheCodeOnlyAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // One intent is reused for both deliveries, so only the stored consent flag differs
        // between them.
        Intent broadcast = new Intent().putExtra("errorCode_key", "40000").putExtra("inviteCode_key", "AB12CD");

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(false);
        new EpVerifyInviteCodeReceiver().onReceive(app, broadcast);
        // Without consent the receiver starts no activity at all, so nothing is queued as started.
        assertNull(shadowApp.getNextStartedActivity());

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        new EpVerifyInviteCodeReceiver().onReceive(app, broadcast);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(InviteCodeActivity.class.getName(), started.getComponent().getClassName());

        // Building from the started intent, rather than a fresh one, is what carries the code into
        // the screen.
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, started).setup().get();
        assertEquals("AB12CD", ((TextView) screen.findViewById(R.id.activity_invitecode_layout_inputbox)).getText().toString());
        // With error code 40000 this warning is already shown before anything has been typed or
        // sent.
        assertEquals("您填写的邀请码好像不正确哦",
                ((TextView) screen.findViewById(R.id.activity_invitecode_layout_warningtext)).getText().toString());
    }

    @Test
    public void theEntryScreenSendsTheCodeAndShowsTheServersAnswer() throws Exception {
        StubServer.start();
        try {
            MeTabTest.newProcess();
            Application app = RuntimeEnvironment.getApplication();
            MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
            // The outcomes below rely on the server refusing EP9, sent first, and accepting EP2,
            // sent second.
            new EpVerifyInviteCodeReceiver().onReceive(app, new Intent().putExtra("errorCode_key", "40000").putExtra("inviteCode_key", "EP9"));
            InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            TextView warning = screen.findViewById(R.id.activity_invitecode_layout_warningtext);

            screen.findViewById(R.id.activity_invitecode_layout_savebt).performClick();
            // getText returns a CharSequence that may be a Spannable, so contentEquals compares
            // characters where String.equals would fail for a non-String.
            assertTrue(Screens.waitFor(() -> "邀请码不存在".contentEquals(warning.getText())));
            // A refused code leaves the screen open for another try.
            assertFalse(screen.isFinishing());

            ((TextView) screen.findViewById(R.id.activity_invitecode_layout_inputbox)).setText("EP2");
            screen.findViewById(R.id.activity_invitecode_layout_savebt).performClick();
            assertTrue(Screens.waitFor(screen::isFinishing));
            assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void aSignedOutUserAsksThePointsMarketForACodeAndIsOfferedSignIn() throws Exception {
        StubServer.start();
        try {
            MeTabTest.newProcess();
            // as the old home's 积分商城 tile opens it
            ActivityController<EpocketMarketActivity> controller = Robolectric.buildActivity(EpocketMarketActivity.class, new Intent()
                    .putExtra("url", HttpConstants.DEFAULT_CREDITS_URL + "/casefolder-credits/credits/client/autoLogin")).setup();
            EpocketMarketActivity market = controller.get();
            View screen = market.getWindow().getDecorView();
            // Screens.print returns the screen's texts as a list, which is what the contains
            // checks run against.
            assertFalse(Screens.print("market, signed out", screen).contains("分享邀请码"));
            Taps.tapText(screen, "获取邀请码");
            InviteCodeAlertActivity alert = Taps.next(market, InviteCodeAlertActivity.class);
            Taps.tapText(alert.getWindow().getDecorView(), "登录");
            // Tapping 登录 closes the alert; only its finishing is checked, not what it starts.
            assertTrue(alert.isFinishing());

            // signed in, the market fetches the user's code and shows it with 分享邀请码 instead
            controller.pause();
            Taps.signIn();
            controller.resume();
            assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("分享邀请码")));
            List<String> out = Screens.print("market, signed in", screen);
            String code = EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "");
            // The startsWith check also rules out the empty default from getStringValue; the
            // printed texts become the failure message.
            assertTrue(out.toString(), code.startsWith("EP") && out.contains(code));
            assertFalse(out.contains("获取邀请码"));

            // its share link carries the code, not the user's session key
            Taps.tapText(screen, "分享邀请码");
            InviteCodeAlertActivity share = Taps.next(market, InviteCodeAlertActivity.class);
            Taps.tapText(share.getWindow().getDecorView(), "微信");
            // The started intent wraps the real share intent under EXTRA_INTENT, as a chooser
            // intent does, so the text is read from the inner one.
            String text = Screens.nextStarted(share).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.endsWith("?inviteCode=" + code) && !text.contains(UserRepository.getInstance().getSessionKey()));
        } finally {
            StubServer.stop();
        }
    }
}
