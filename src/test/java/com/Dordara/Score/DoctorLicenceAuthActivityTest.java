package com.Dordara.Score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.AlvaTor.UpdateApk.UpdateAppService;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.R;
import com.Dordara.net.EpSessionKeyUtility;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/**
 * The licence check screen: shows the score and the user's details handed in, with the
 * department, its sub-speciality and the title picked from the user's ids. The recommended apps
 * screen shows the score handed in and the server's apps, and downloads one to install. The credits page comes from the server,
 * and its buttons reach the app through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorLicenceAuthActivityTest {

    @Test
    public void showsTheUsersDetailsInItsPickers() {
        UserInfoVO user = new UserInfoVO();
        user.setId(7);
        user.setTruename("张医生");
        user.setHospital("协和医院");
        user.setMediacalspeciality("101");
        user.setPosition("2");
        user.setDoctorlicencenum("110101");
        Bundle bundle = new Bundle();
        bundle.putString("Score", "50");
        bundle.putSerializable("UserInfoVO", user);
        Intent intent = new Intent().putExtra("UserInfoVOBundle", bundle);
        DoctorLicenceAuthActivity activity = Robolectric.buildActivity(DoctorLicenceAuthActivity.class, intent).setup().get();

        assertEquals("50", text(activity, R.id.doctorlicenceauth_main_score_text));
        assertEquals("张医生", text(activity, R.id.doctorlicenceauth_main_username));
        assertEquals("协和医院", text(activity, R.id.doctorlicenceauth_actv_hospital));
        assertEquals("110101", text(activity, R.id.doctorlicenceauth_et_licence));
        assertEquals("内科", selected(activity, R.id.doctorlicenceauth_main_spinner_medical));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doctorlicenceauth_main_child_medicalspeciality_layout).getVisibility());
        assertEquals("心血管内科", selected(activity, R.id.doctorlicenceauth_main_spinner_medical2));
        assertEquals("主治医师", selected(activity, R.id.doctorlicenceauth_main_spinner_position));
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("拍照", "提交认证")));
    }

    @Test
    public void recommendedAppsShowTheScoreAndTheServersApps() throws Exception {
        StubServer.start();
        try {
            // the guest session key that the old launch fetches
            UserInfoShareprefrence.getInstance(RuntimeEnvironment.getApplication()).saveUnLoginSessionkey(
                    EpSessionKeyUtility.getInstance(RuntimeEnvironment.getApplication()).getSessionKeyFromService());
            AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class,
                    new Intent().putExtra("Score", "50")).setup().get();
            assertTrue(Taps.waitShows(activity, "临床检验手册"));
            assertTrue(Taps.shows(activity.getWindow().getDecorView(), "用药助手"));
            assertEquals("50", text(activity, R.id.app_recommend_list_header_score_text));
            // load-more, once the server has more rows than shown, asks for the next page, which adds
            // no row already shown
            UpFreshListView list = activity.findViewById(R.id.app_recommend_main_listview);
            list.addFooterView();
            list.setSelection(list.getCount() - 1);
            assertTrue(Taps.waitShows(activity, "加载更多"));
            Taps.tapText(activity.getWindow().getDecorView(), "加载更多");
            // the last page drops the footer
            assertTrue(Screens.waitFor(() -> list.getFooterViewsCount() == 0));
            assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
            // 下载 fetches the app's package and opens the installer on it, through a content URI
            // that it may read, as Android 7 and later refuse a file URI
            Taps.tapText(activity.getWindow().getDecorView(), "下载");
            Robolectric.buildService(UpdateAppService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(Screens.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (Cursor apk = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
                assertTrue(apk.moveToFirst());
                assertEquals("update.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertTrue(apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)) > 0);
            }
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void theCreditsPagesButtonsReachTheApp() throws Exception {
        StubServer.start();
        try {
            // signed in to the program: the page and its actions answer for that user
            Taps.signIn();
            GetScoreActivity activity = Robolectric.buildActivity(GetScoreActivity.class).setup().get();
            WebView web = Taps.find(activity.getWindow().getDecorView(), WebView.class);
            String page = Screens.served(shadowOf(web).getLastLoadedUrl());
            assertTrue(page, page.contains("金杏：1000"));
            Object bridge = shadowOf(web).getJavascriptInterface("getScoreJS");
            // a WebView lets the page's script call only the methods marked @JavascriptInterface
            Matcher call = Pattern.compile("getScoreJS\\.(\\w+)\\('([^']*)'\\)").matcher(page);
            int calls = 0;
            String link = null;
            while (call.find()) {
                Method method = bridge.getClass().getMethod(call.group(1), String.class);
                assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
                calls++;
                if (method.getName().equals("getUrl")) {
                    method.setAccessible(true);
                    method.invoke(bridge, link = call.group(2));
                } else if (method.getName().equals("getDoctorLicenceAuthAction")) {
                    // 医师资格认证: the doctor's licence is already verified
                    method.setAccessible(true);
                    method.invoke(bridge, call.group(2));
                    assertTrue(Screens.waitFor(() -> "您已经通过医师资格认证审核".equals(ShadowToast.getTextOfLatestToast())));
                }
            }
            assertEquals(7, calls);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith(link));
        } finally {
            StubServer.stop();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object selected(DoctorLicenceAuthActivity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }
}
