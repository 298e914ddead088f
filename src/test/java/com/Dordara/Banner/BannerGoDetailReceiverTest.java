/*
 * Sends the go-detail broadcast through the Robolectric application and reads which activity the
 * receiver starts. The consent preference is set before each broadcast, and the test expects
 * nothing to start until it is true. The main looper is idled after each send because delivery is
 * queued on it, and the started-activity queue is empty until that runs. The invite-code case
 * replays the started intent into a built activity so that its layout can be inspected.
 */
package com.Dordara.Banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.Dordara.R;
import com.Dordara.duiba.InviteCodeAlertActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The web page's "go detail" broadcast (SimpleURLBrowerActivity's detailJS.goDetailByType) reaches
 * the manifest's BannerGoDetailReceiver, which opens the detail screen of its type after consent.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerGoDetailReceiverTest {

    /**
     * type_key picks the detail screen to open; key_key carries that screen's argument, such as a
     * book id.
     */
    private static Intent goDetail(String type, String key) {
        return new Intent("com.drarorel_epocket.bannergodetail.action").putExtra("type_key", type).putExtra("key_key", key);
    }

    @Test
    public void opensTheDetailOfTheTypeOnlyAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(false);
        app.sendBroadcast(goDetail("Book", "12"));
        // Runs the queued broadcast delivery; without this the receiver has not run yet and the
        // null check below would pass for the wrong reason.
        ShadowLooper.idleMainLooper();
        // Nothing is queued after a refused consent, so the next getNextStartedActivity call sees
        // only the intent from the consented broadcast.
        assertNull(shadowApp.getNextStartedActivity());

        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        app.sendBroadcast(goDetail("Book", "12"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The key_key value "12" must reach the detail screen under its book-id extra.
        assertEquals("12", started.getStringExtra(BookDetailsActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void aRefusedInviteCodeShowsTheInviteCodeError() {
        Application app = RuntimeEnvironment.getApplication();
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        // The shareicode type routes to the invite-code alert, with the key passed along as the
        // message that chooses its layout.
        app.sendBroadcast(goDetail("shareicode", "邀请码已被使用"));
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its views are inflated and
        // their visibility can be read.
        InviteCodeAlertActivity alert = Robolectric.buildActivity(InviteCodeAlertActivity.class, started).setup().get();
        // This message is expected to show the third content layout.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.activity_invitecode_layout_contentlayout_type3).getVisibility());
        // its share buttons and its close icon
        assertTrue(Screens.texts(alert.findViewById(R.id.activity_invitecode_layout_contentlayout_type3)).containsAll(Arrays.asList("朋友圈", "微信")));
        assertNotNull(((ImageView) alert.findViewById(R.id.activity_invitecodealert_layout_close)).getDrawable());
    }
}
