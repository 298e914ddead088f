package com.obleren.epocket.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.user.faceDetect.FaceDetectVerActivity;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.welveza.xslwebview.CreditMarketWebViewActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.launch.LaunchActivity;
import com.obleren.epocket.features.user.userInfo.UserInfoActivity;
import com.obleren.epocket.features.user.userInfo.fragment.UserHistoryFragment;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.MySharedPreferences;
import com.welveza.discussioncircle.helper.OKHttpHelper;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Points the user singleton at this test's application, as a new process would. */
    public static void newProcess() throws Exception {
        Field application = UserRepository.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(UserRepository.getInstance(), RuntimeEnvironment.getApplication());
    }

    /** As Screens.startToMainTabs, but keeps the main tabs' lifecycle in hand. */
    public static ActivityController<MainTabActivity> mainTabs() {
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(101, 1, "心血管内科"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = Screens.nextStarted(launch);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, next).setup();
    }

    /** Screens.waitFor with room for a busy machine: at most half a minute. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 2 && !Screens.waitFor(condition); i++) {
            // wait again
        }
        return condition.getAsBoolean();
    }

    /** Says yes to the sign-in prompt and signs in on the user centre's stand-in screen. */
    public static void signInFrom(Activity from) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screens.nextStarted(from);
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        UserCenterActivity login = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();
        login.account.setText("doctor");
        login.password.setText("secret1");
        login.signIn.performClick();
        assertTrue(login.message.getText().toString(), until(login::isFinishing));
    }

    /** Taps the text as a user does: the screen that its row then starts. */
    private static String opened(Activity from, String text) {
        Taps.tapText(from.getWindow().getDecorView(), text);
        Intent next = Screens.nextStarted(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aGatedEntryAsksToSignInAndTheHeaderThenShowsTheUser() throws Exception {
        ActivityController<MainTabActivity> controller = mainTabs();
        MainTabActivity main = controller.get();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        List<String> out = Screens.print("me, signed out", screen);
        assertTrue(out.contains("登录/注册"));
        assertFalse(main.findViewById(R.id.user_center_balance_layout).isShown());

        main.findViewById(R.id.tv_my_collection).performClick();
        controller.pause();
        signInFrom(main);
        controller.resume();

        assertTrue(until(() -> Screens.texts(screen).contains("1000")));
        out = Screens.print("me, signed in", screen);
        assertTrue(out.contains("张医生"));
        assertFalse(out.contains("登录/注册"));
        // below the header, every row keeps its height: the tab scrolls
        for (int id : new int[]{R.id.item_book_voucher, R.id.item_revenue, R.id.tv_my_collection, R.id.usercenter_main_market}) {
            assertTrue(main.findViewById(id).getHeight() > 0);
        }
        // 我的收藏 lays its seven categories out five to a row, inside the box that its height is sized for, and each opens its list
        GridView favorites = main.findViewById(R.id.my_favorite);
        assertTrue(until(() -> favorites.getChildCount() == 7));
        for (int i = 0; i < 7; i++) {
            View cell = favorites.getChildAt(i);
            assertEquals(favorites.getChildAt(i - i % 5).getTop(), cell.getTop());
            assertTrue(cell.getBottom() + " > " + favorites.getHeight(), cell.getBottom() <= favorites.getHeight());
            favorites.performItemClick(cell, i, i);
            assertNotNull(Screens.texts(cell).toString(), Screens.nextStarted(main));
        }
        assertTrue(favorites.getChildAt(5).getTop() > favorites.getChildAt(4).getTop());
        assertTrue(Screens.texts(favorites).contains("药品"));

        // the mall opens in the app's own mall screen, which shows the user's credits
        main.findViewById(R.id.usercenter_main_market).performClick();
        Intent mall = Screens.nextStarted(main);
        assertEquals(CreditMarketWebViewActivity.class.getName(), mall.getComponent().getClassName());
        try (Scanner page = new Scanner(new URL(mall.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("可用积分：1000"));
        }
        // nothing collected yet: the collection says so
        main.findViewById(R.id.tv_my_collection).performClick();
        UserInfoActivity lists = Robolectric.buildActivity(UserInfoActivity.class, Screens.nextStarted(main)).setup().get();
        assertTrue(until(() -> Screens.texts(lists.getWindow().getDecorView()).contains(lists.getString(R.string.load_empty))));
        // the face check says what its buttons do
        main.findViewById(R.id.item_face_detect).performClick();
        FaceDetectVerActivity face = Robolectric.buildActivity(FaceDetectVerActivity.class, Screens.nextStarted(main)).setup().get();
        assertTrue(Screens.print("face check", face.getWindow().getDecorView()).containsAll(
                List.of(face.getString(R.string.face_detect_start), face.getString(R.string.face_consent_dialog_cancel))));
    }

    @Test
    public void theFeedbackCountGoesOnceTheRepliesAreRead() {
        MainTabActivity main = mainTabs().get();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        TextView count = main.findViewById(R.id.iv_feedback_unread);
        // two unread replies to the user's feedback, as the poll reports them
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(UserInfoFragment.EPOCKET_FEEDBACK_ACTION).putExtra(UserInfoFragment.RED_DOT_VISIBLE, 2));
        assertTrue(until(() -> count.isShown() && count.getText().toString().equals("2")));
        // opening the feedback reads them, and the count goes
        main.findViewById(R.id.item_feedback).performClick();
        assertTrue(until(() -> !count.isShown()));
    }

    @Test
    public void theFourListsShowWhatTheServerKeepsForTheUser() {
        ActivityController<MainTabActivity> controller = mainTabs();
        MainTabActivity main = controller.get();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.item_revenue).performClick();
        signInFrom(main);
        // four more types viewed before the guide, so the history's type bar holds a second row
        for (String[] seen : new String[][]{{HistoryRequest.TYPE_LITERATURE, "901"}, {HistoryRequest.TYPE_MEDICALCASE, "401"}, {HistoryRequest.TYPE_BOOK, "103"}, {HistoryRequest.TYPE_SEARCHIMAGE, "601"}}) {
            HistoryRequest.recordViewHistory(seen[0], seen[1]);
        }
        Screens.waitFor(() -> false);
        HistoryRequest.recordViewHistory(HistoryRequest.TYPE_GUIDE, "301");
        new HistoryRequest().collect(main, HistoryRequest.TYPE_MEDICALCASE, "401", HistoryRequest.COLLECT_ACTION, null);
        new HistoryRequest().collect(main, HistoryRequest.TYPE_BOOK, "103", HistoryRequest.COLLECT_ACTION, null);
        EPocketHttpService.getEPocketApi().subscribeKeyWord(2).toBlocking().first();
        // a post, sent as the circle's page sends it
        OKHttpHelper.postDataByFrom(HttpConstants.DISCUSS, new FormBody.Builder().add("sessionKey", UserRepository.getInstance().getSessionKey())
                .add("serverVersion", "2.0").add("json", "{\"discussVo\":{\"shareType\":\"2\",\"description\":\"基层高血压随访的体会\"},\"detailList\":[]}").build());
        Screens.waitFor(() -> false);

        main.findViewById(R.id.tv_my_collection).performClick();
        UserInfoActivity lists = Robolectric.buildActivity(UserInfoActivity.class, Screens.nextStarted(main)).setup().get();
        View root = lists.getWindow().getDecorView();
        assertTrue(until(() -> Screens.texts(root).contains("难治性高血压一例")));
        Screens.print("my collection", root);
        // the type in force stands out from the next
        RecyclerView types = lists.findViewById(R.id.type_container);
        assertNotEquals(Taps.fill(types.getChildAt(1).findViewById(R.id.tv_userinfo_tag)), Taps.fill(types.getChildAt(0).findViewById(R.id.tv_userinfo_tag)));
        // no drug edit bar, and no empty row of it, off the drug filter
        assertFalse(lists.findViewById(R.id.tv_drug_edit).isShown());
        // a tap on a row's title opens its item
        assertEquals(MedclipDetailActivity.class.getName(), opened(lists, "难治性高血压一例"));
        // the book's row, below the case, shows its own author and press
        ((RecyclerView) lists.findViewById(R.id.userInfo_recycler_view)).scrollToPosition(1);
        assertTrue(until(() -> Screens.texts(root).containsAll(List.of("临床用药速查", "示例作者丙", "示例药学出版社"))));
        ViewPager pager = lists.findViewById(R.id.userInfo_viewpager);
        pager.setCurrentItem(3);
        assertTrue(until(() -> Screens.texts(root).contains("高血压基层诊疗指南")));
        Screens.print("history", root);
        // the guide's row reads its date, then its publisher, and shows no row of counts, which its binder fills only for posts and videos
        assertTrue(Screens.texts(root).contains("2025-10-01 示例医学会心血管分会"));
        View historyPage = lists.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserHistoryFragment).findFirst().get().getView();
        RecyclerView history = historyPage.findViewById(R.id.userInfo_recycler_view);
        // its sixth type stands in the bar's second row, each type as high as its name; the bar comes by its own request
        assertTrue(until(() -> Taps.shows(historyPage.findViewById(R.id.type_container), "文献资讯")));
        View guide = null;
        for (int i = 0; i < history.getChildCount(); i++) {
            guide = Taps.shows(history.getChildAt(i), "高血压基层诊疗指南") ? history.getChildAt(i) : guide;
        }
        assertFalse(guide.findViewById(R.id.ll_group_statis).isShown());
        pager.setCurrentItem(2);
        assertTrue(until(() -> Screens.texts(root).contains("降压药")));
        Screens.print("followed", root);
        assertEquals(KeyWordSearchActivity.class.getName(), opened(lists, "降压药"));
        pager.setCurrentItem(1);
        assertTrue(until(() -> Screens.texts(root).contains("基层高血压随访的体会")));
        Screens.print("posts", root);
    }

    @Test
    public void aFavouriteTypeLeftEmptyShowsNoRowsOfTheOtherTypes() {
        MainTabActivity main = mainTabs().get();
        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.item_revenue).performClick();
        signInFrom(main);
        new HistoryRequest().collect(main, HistoryRequest.TYPE_MEDICALCASE, "401", HistoryRequest.COLLECT_ACTION, null);
        new HistoryRequest().collect(main, HistoryRequest.TYPE_BOOK, "103", HistoryRequest.COLLECT_ACTION, null);
        Screens.waitFor(() -> false);

        main.findViewById(R.id.tv_my_collection).performClick();
        UserInfoActivity lists = Robolectric.buildActivity(UserInfoActivity.class, Screens.nextStarted(main)).setup().get();
        View root = lists.getWindow().getDecorView();
        assertTrue(until(() -> Screens.texts(root).contains("难治性高血压一例")));
        // the case leaves the favourites elsewhere, and then its type is chosen
        new HistoryRequest().collect(main, HistoryRequest.TYPE_MEDICALCASE, "401", HistoryRequest.CANCEL_ACTION, null);
        Screens.waitFor(() -> false);
        Taps.tapText(lists.findViewById(R.id.type_container), "病例");
        assertTrue(until(() -> !Screens.texts(root).contains("难治性高血压一例") && !Screens.texts(root).contains("临床用药速查")));
    }
}
