package com.Dordara.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old settings screen: the push switch shows the stored state and flips it; signed out, the
 * user block and the log-out button are hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void pushSwitchShowsAndFlipsTheStoredState() {
        AppUseStateShareService state = AppUseStateShareService.getInstance(RuntimeEnvironment.getApplication());
        state.setPushMessageEnable(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ToggleButton push = (ToggleButton) activity.findViewById(R.id.setting_main_push_slipbutton);
        assertFalse(push.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_main_btn_exit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_main_userinfo_layout).getVisibility());

        push.performClick();
        assertTrue(push.isChecked());
        assertTrue(state.isPushMessageEnable());
    }
}
