package com.Dordara.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ToggleButton;

import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.TeldeRex.SpecialClass.NewNewSpecialListActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The old settings screen: the push switch shows the stored state and flips it; signed out, the
 * user block and the log-out button are hidden and 修改密码 asks to sign in; signed in, 专科设置
 * and 修改密码 open their screens and 退出当前账号 asks, then signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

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

        Taps.tapText(activity.getWindow().getDecorView(), "修改密码");
        assertTrue(Taps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先登录"));
    }

    @Test
    public void signedInTheSpecialtyAndPasswordOpenAndLogOutAsksThenSignsOut() {
        // signed in to the program, as its sign-in signs in
        Taps.signIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Taps.shows(root, "专科设置") && Taps.shows(root, "退出当前账号")));
        // the rows below them scroll into view rather than being squeezed to nothing
        assertTrue(activity.findViewById(R.id.setting_main_push_slipbutton).getHeight() > 0);

        Taps.tapText(root, "专科设置");
        assertEquals(NewNewSpecialListActivity.class.getName(), Screens.nextStarted(activity).getComponent().getClassName());
        Taps.tapText(root, "修改密码");
        assertEquals("password", Screens.nextStarted(activity).getStringExtra(UserCenterActivity.EXTRA_SCREEN));

        Taps.tapText(root, "退出当前账号");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Taps.shows(ask.getWindow().getDecorView(), "确定要退出该帐号吗？"));
        ask.findViewById(R.id.common_dialog_right_btn).performClick();
        assertTrue(Screens.waitFor(() -> !activity.findViewById(R.id.setting_main_btn_exit).isShown()));
        assertFalse(UserInfoShareprefrence.getInstance(activity).getLoginState());
        // the program is signed out too: 修改密码 asks to sign in again
        assertFalse(UserSystem.hasUserLogin(activity));
        Taps.tapText(root, "修改密码");
        assertTrue(Taps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先登录"));
    }
}
