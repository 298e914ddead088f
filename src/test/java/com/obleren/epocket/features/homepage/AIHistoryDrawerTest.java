/*
 * Signed-in test of the home screen's AI history drawer, run against the stub server. It asks two
 * questions from the AI box, each in its own answer screen that is finished once the question and
 * its answer are listed. It then opens one chat from the drawer and checks that the chat's own
 * answer loads. Finally it deletes the other chat through a long-press popup and a confirmation
 * dialog, and checks that the deletion holds after a reload. The home and open helpers come from
 * MainPlusFragmentTest, and row finds a drawer row by its text.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.aianswer.view.AIAnswerActivity;
import com.obleren.epocket.features.launch.LaunchActivity;
import com.obleren.epocket.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StubServer;

/** The home screen's AI history drawer, signed in (in a class of its own: see FeedbackBadgeTest). */
@RunWith(RobolectricTestRunner.class)
public class AIHistoryDrawerTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theAiHistoryDrawerListsOpensAndDeletesChats() {
        Taps.signIn();
        // The agreement flag is set before LaunchActivity is built, so the launch screen's next
        // started intent is the one for the main tabs.
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                Screens.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get())).setup();
        MainTabActivity main = controller.get();
        for (String question : new String[]{"高血压的一线用药", "糖尿病的饮食"}) {
            MainPlusFragmentTest.home(main).findViewById(R.id.layout_ai_ask).performClick();
            AIAnswerActivity answer = MainPlusFragmentTest.open(main, AIAnswerActivity.class);
            ((EditText) answer.findViewById(R.id.et_input)).setText(question);
            answer.findViewById(R.id.tv_send).performClick();
            RecyclerView messages = answer.findViewById(R.id.recycler_view_messages);
            // the question and its answer
            assertTrue(Screens.waitFor(() -> messages.getAdapter().getItemCount() >= 2));
            answer.finish();
        }
        // The main activity is taken through pause and resume after the two chats are made and
        // before the drawer is opened; the drawer check below depends on that cycle.
        controller.pause().resume();

        MainPlusFragmentTest.home(main).findViewById(R.id.iv_drawer).performClick();
        RecyclerView list = MainPlusFragmentTest.home(main).findViewById(R.id.drawer_recycler_view);
        assertTrue(Screens.waitFor(() -> Screens.texts(list).contains("糖尿病的饮食")));
        List<String> shown = Screens.print("ai history", list);
        assertTrue(shown.contains("高血压的一线用药"));

        View chat = row(list, "糖尿病的饮食");
        chat.performClick();
        Intent opened = Screens.nextStarted(main);
        assertEquals(AIAnswerActivity.class.getName(), opened.getComponent().getClassName());
        AIAnswerActivity answer = Robolectric.buildActivity(AIAnswerActivity.class, opened).setup().get();
        RecyclerView messages = answer.findViewById(R.id.recycler_view_messages);
        assertTrue(Screens.waitFor(() -> messages.getAdapter().getItemCount() >= 2));
        // the chat's own answer, which cites the diabetes cohort
        assertTrue(Screens.waitWithClock(() -> Screens.texts(messages).contains("二甲双胍与2型糖尿病患者全因死亡率的队列研究")));
        Screens.print("opened chat", messages);
        answer.finish();

        row(list, "高血压的一线用药").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_delete_action).performClick();
        // On this confirmation dialog the left button is the one that goes ahead with the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.xsl_alert_left).performClick();
        assertTrue(Screens.waitFor(() -> !Screens.texts(list).contains("高血压的一线用药")));
        assertTrue(Screens.texts(list).contains("糖尿病的饮食"));
        // the server forgot it too
        controller.pause().resume();
        // The condition is always false, so this call simply waits out its whole time and lets the
        // reload finish; its result is ignored on purpose, and the assertion after it checks the
        // list.
        Screens.waitFor(() -> false);
        assertFalse(Screens.texts(list).contains("高血压的一线用药"));
    }

    /**
     * Only attached child views are searched, so the row must currently be laid out. When no row
     * matches, an AssertionError names the missing title.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
