/*
 * Builds QuickLoginActivity with a UserInfoVO in its intent and checks the account text shows the
 * user's name. It then taps login and checks the stored user id and session key, and that the
 * activity finishes with RESULT_OK.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The one-tap login screen: shows the account handed in, and the login button stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    @Test
    public void showsTheAccountAndLogsItIn() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.setId(42);
        user.setTruename("张医生");
        user.setMobile("13800000000");
        user.setSessionKey("sk-42");
        // The extra key is the activity's own IntentParam_UserInfo constant, so the screen finds
        // the user it is meant to show.
        Intent intent = new Intent().putExtra(QuickLoginActivity.IntentParam_UserInfo, user);
        ActivityController<QuickLoginActivity> controller = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup();
        QuickLoginActivity activity = controller.get();

        TextView refer = (TextView) activity.findViewById(R.id.quick_login_main_userrefer_txt);
        assertTrue(refer.getText().toString().contains("张医生"));

        activity.findViewById(R.id.quick_login_main_login_btn).performClick();
        // Polls for at most 100 rounds of 20 ms, about 2 seconds, idling the main looper each
        // round so work posted back from the login runs. It stops early once the activity is
        // finishing; a timeout surfaces through the assertions below.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        UserInfoShareprefrence prefs = UserInfoShareprefrence.getInstance(activity);
        assertEquals(42, prefs.getUserId());
        assertEquals("sk-42", prefs.getLocalSessionKey());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
