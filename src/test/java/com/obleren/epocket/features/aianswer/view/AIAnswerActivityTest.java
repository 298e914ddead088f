/*
 * Drives the AI answer screen end to end against the stub server. Before each test the user signs
 * in through the sign-in screen and reaches the main tabs; openAsk taps the home ask box and
 * builds the AIAnswerActivity it starts. ask() sends the fixed question and waits until the
 * streamed answer, with its literature list, is shown and the input's loading view has gone. The
 * tests then inspect the answer row, citations, dialogs and the history screen. Waits mostly use
 * waitWithClock, so delayed posts on the main looper run as real time passes.
 */
package com.obleren.epocket.features.aianswer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.aianswer.markwon.ChatReferenceTagSpan;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.util.PropertyUtil;
import com.welveza.mediaX.PictureSelectorActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The AI answer screen, opened from the home ask box by a signed-in user, against the stub server's stream. */
@RunWith(RobolectricTestRunner.class)
public class AIAnswerActivityTest {
    /**
     * The question every test but one sends. ANSWER and LITERATURE are texts that the stub
     * server's answer to it is expected to show.
     */
    private static final String QUESTION = "高血压 降压";
    private static final String ANSWER = "收缩压目标110~130 mmHg";
    private static final String LITERATURE = "Intensive blood pressure control in older patients with hypertension";
    /**
     * Set anew before each test by setUp, to the main tabs that the signed-in start reaches.
     */
    private MainTabActivity main;

    /**
     * Runs once for the class, with tearDown as its pair.
     */
    @BeforeClass
    public static void startServer() {
        // An answer streams at about a model's pace, so that a stop lands while it runs.
        System.setProperty("stub.ai.delayMs", "300");
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Loads the app's properties into the current test's application before the sign-in screen
        // uses them.
        PropertyUtil.getInstance().init(RuntimeEnvironment.getApplication());
        // Signs in with the stub's fixed account. The sign-in screen finishing is the sign of
        // success; waitWithClock lets the request's callbacks run until it does.
        UserCenterActivity login = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra(UserCenterActivity.EXTRA_SCREEN, UserCenterActivity.SCREEN_LOGIN)).setup().get();
        login.account.setText("doctor");
        login.password.setText("secret1");
        login.signIn.performClick();
        assertTrue(Screens.waitWithClock(login::isFinishing));
        main = Screens.startToMainTabs();
    }

    /**
     * One server for the class: the app's repositories keep the first test's application (and its
     * session) in static singletons, so the session must stay valid from test to test.
     */
    @AfterClass
    public static void tearDown() {
        StubServer.stop();
    }

    /**
     * Waits for the next intent the screen started, checks that it names the expected class, and
     * builds and starts that activity from it.
     */
    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent next = Screens.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private AIAnswerActivity openAsk() {
        main.findViewById(R.id.layout_ai_ask).performClick();
        return start(main, AIAnswerActivity.class);
    }

    /**
     * All shown texts joined into one string, so a contains check can match inside any of them and
     * a failing assertion prints the screen.
     */
    private static String shown(Activity screen) {
        return String.join(" | ", Screens.texts(screen.getWindow().getDecorView()));
    }

    /** Asks the question and waits for the whole answer with its literature list. */
    private AIAnswerActivity ask() {
        AIAnswerActivity ai = openAsk();
        ai.etInput.setText(QUESTION);
        ai.tvSend.performClick();
        // Both conditions are needed: the literature list arriving marks the stream's end, and the
        // loading view going marks the screen's reset after it.
        boolean done = Screens.waitWithClock(() -> shown(ai).contains(LITERATURE) && ai.layoutInputLoading.getVisibility() != View.VISIBLE);
        assertTrue(shown(ai) + " loading=" + ai.layoutInputLoading.getVisibility(), done);
        return ai;
    }

    /**
     * Walks the message list's attached rows from last to first, so the newest answer's view is
     * found when earlier rows have the same id. Returns null if no attached row has the id.
     */
    private static View answerView(AIAnswerActivity ai, int id) {
        RecyclerView list = ai.recyclerViewMessages;
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first search for the first ChatReferenceTagSpan in any TextView whose text is Spanned.
     * Plain text is skipped, and null means none is shown.
     */
    private static ChatReferenceTagSpan citation(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ChatReferenceTagSpan[] spans = text.getSpans(0, text.length(), ChatReferenceTagSpan.class);
            if (spans.length > 0) return spans[0];
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatReferenceTagSpan span = citation(((ViewGroup) view).getChildAt(i));
                if (span != null) return span;
            }
        }
        return null;
    }

    @Test
    public void aQuestionGetsTheStreamedAnswerWithACitationAndItsLiterature() {
        AIAnswerActivity ai = ask();
        // The printed list is turned into one string, so the contains checks below see every text
        // at once.
        String screen = Screens.print("ai answer", ai.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains(QUESTION) && screen.contains(ANSWER) && screen.contains("RCT"));
        // the answer's paragraph shows as its text alone, with no empty table rows under it
        View paragraph = answerView(ai, R.id.tv_markdown_node);
        // Equal heights mean the paragraph fills its parent, with nothing laid out beneath it.
        assertEquals(paragraph.getHeight(), ((View) paragraph.getParent()).getHeight());
        // the finished thinking card, opened, names its steps, each marked done
        Taps.tapText(ai.recyclerViewMessages, "思考完成");
        assertTrue(Screens.texts(ai.recyclerViewMessages).containsAll(List.of("检索文献", "深度推理")));
        // A drawable on the success icon shows the step mark was set.
        assertNotNull(((ImageView) answerView(ai, R.id.iv_reason_success)).getDrawable());
        assertNotNull(citation(ai.recyclerViewMessages));
    }

    @Test
    public void aQuestionWithAPictureFromTheGalleryUploadsItAndGetsTheAnswer() throws Exception {
        // The photo is a real 8 by 8 PNG, so the upload has content to send.
        AIAnswerActivity ai = openAsk();
        File photo = new File(ai.getExternalFilesDir(null), "ecg.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ai.ivAdd.performClick();
        Intent pick = Screens.nextStarted(ai);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        // Robolectric does not carry results between activities. The picker gets the photo's Uri
        // as the result of what it started, and its own result is then passed to the AI screen for
        // the pick intent.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(ai).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the picture is uploaded: its spinner goes and its delete button shows
        assertTrue(Screens.waitWithClock(() -> ai.recyclerViewImages.getChildCount() == 1
                && ai.recyclerViewImages.getChildAt(0).findViewById(com.obleren.R.id.iv_delete).isShown()
                && !ai.recyclerViewImages.getChildAt(0).findViewById(R.id.progress_uploading).isShown()
                && !ai.recyclerViewImages.getChildAt(0).findViewById(R.id.iv_retry).isShown()));
        // a picture alone, with no text yet, shows the send button
        assertEquals(View.VISIBLE, ai.tvSend.getVisibility());

        // Row 0 is then the asked question with its one picture, and the answer is reached by
        // scrolling to position 2.
        ai.etInput.setText(QUESTION);
        ai.tvSend.performClick();
        // Three adapter items and the loading view gone mark the full exchange as done.
        assertTrue(Screens.waitWithClock(() -> ai.recyclerViewMessages.getAdapter().getItemCount() == 3
                && ai.layoutInputLoading.getVisibility() != View.VISIBLE));
        View asked = ai.recyclerViewMessages.getChildAt(0);
        assertEquals(QUESTION, ((TextView) asked.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, ((RecyclerView) asked.findViewById(R.id.recycler_view_images)).getAdapter().getItemCount());
        // the answer, below the picture, shows once scrolled to
        ai.recyclerViewMessages.scrollToPosition(2);
        // waitFor draws a frame each turn, so the list lays out the row it scrolled to before the
        // texts are read.
        assertTrue(shown(ai), Screens.waitFor(() -> shown(ai).contains(ANSWER) && shown(ai).contains(LITERATURE)));
    }

    /**
     * Robolectric's Paint measures a text as a pixel a character but gives each character no
     * width when a line is laid out, so no line is ever cut; this gives each its pixel.
     */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {
        /**
         * Fills one unit of advance per character and returns count as the total. For example, a
         * 12-character run measures 12 pixels, matching Robolectric's measure, so wrapping and
         * ellipsis take effect.
         */
        @Implementation
        protected static float nGetTextAdvances(long paint, char[] text, int index, int count, int contextIndex,
                int contextCount, int bidiFlags, float[] advances, int advancesIndex) {
            // A null array asks only for the total, so nothing is filled.
            if (advances != null) {
                Arrays.fill(advances, advancesIndex, advancesIndex + count, 1f);
            }
            return count;
        }
    }

    @Test
    @Config(shadows = MeasuringPaint.class)
    public void aLiteratureCardOpensItsFullText() {
        // The Config shadow applies to this test alone; the author line is cut only when lines
        // have widths.
        AIAnswerActivity ai = ask();
        Taps.tapText(ai.recyclerViewMessages, LITERATURE);
        AILiteratureDetailActivity paper = start(ai, AILiteratureDetailActivity.class);
        assertTrue(Screens.waitWithClock(() -> shown(paper).contains(LITERATURE)));
        // its tabs, the translation's label and the link to the original say what they are
        List<String> words = Screens.texts(paper.getWindow().getDecorView());
        assertTrue(words.toString(), words.containsAll(List.of("摘要", "原文", "中文翻译", "阅读原文")));
        assertNotNull(((ImageView) paper.findViewById(R.id.btn_copy_doi)).getDrawable());
        // its fifty authors are cut to one line, whose arrow opens the whole list
        assertTrue(Screens.waitWithClock(() -> paper.findViewById(R.id.btn_expand_authors).isShown()));
        paper.findViewById(R.id.layout_authors).performClick();
        // Taken right after the click, the latest dialog is the authors list; the wait then lets
        // it show and bind the first name.
        Dialog authors = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitWithClock(() -> authors.isShowing() && Screens.texts(authors.getWindow().getDecorView()).contains("W Zhang")));
        assertTrue(Screens.texts(authors.getWindow().getDecorView()).contains("作者（50）"));
        RecyclerView names = authors.findViewById(R.id.recycler_authors);
        // Scrolling to index 49, the last of fifty, makes the list bind its final name.
        names.scrollToPosition(49);
        assertTrue(Screens.waitWithClock(() -> Screens.texts(names).contains("F Qin")));
        authors.dismiss();
        Taps.tapText(paper.getWindow().getDecorView(), "原文");
        RecyclerView original = paper.findViewById(R.id.recycler_view_original);
        assertTrue(Screens.waitWithClock(() -> String.join(" ", Screens.texts(original)).contains("a systolic target of 110 to 130 mm Hg")));
        Screens.print("full text", original);
        // the tabs sit side by side, the indicator under the chosen one, and 阅读原文 shows below the text
        View tab = paper.findViewById(R.id.tab_original);
        // The original tab's left edge is past zero, so it sits beside the abstract tab, and the
        // indicator's translation equals that edge.
        assertTrue(tab.getLeft() > 0 && paper.findViewById(R.id.tab_indicator).getTranslationX() == tab.getLeft());
        assertTrue(original.getHeight() > 0 && paper.findViewById(R.id.btn_read_original).getHeight() > 0);
    }

    @Test
    public void tappingACitationOpensItsDetail() {
        AIAnswerActivity ai = ask();
        // Calls the span's click handler directly, rather than placing a touch on the span's text.
        citation(ai.recyclerViewMessages).handleClick();
        assertTrue(Screens.waitWithClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitWithClock(() -> Screens.texts(detail.getWindow().getDecorView()).contains(LITERATURE)));
        assertNotNull(((ImageView) detail.findViewById(R.id.btn_close)).getDrawable());
        Screens.print("citation", detail.getWindow().getDecorView());
    }

    @Test
    public void stoppingARunningAnswerMarksItStopped() {
        // The question's three keywords give a longer answer, leaving time to press stop
        // mid-stream.
        AIAnswerActivity ai = openAsk();
        // a question that three papers answer, so the answer runs a few seconds
        ai.etInput.setText("高血压 肺炎 糖尿病");
        ai.tvSend.performClick();
        // The wait requires the loading view and the answer's opening text, so the stop lands
        // while the answer streams.
        assertTrue(Screens.waitWithClock(() -> ai.layoutInputLoading.getVisibility() == View.VISIBLE && shown(ai).contains("根据")));
        // The loading view doubles as the stop button. After it, the stopped hint must show and
        // the literature list must never arrive.
        ai.ivLoading.performClick();
        assertTrue(Screens.waitWithClock(() -> answerView(ai, R.id.tv_stopped_hint) != null && answerView(ai, R.id.tv_stopped_hint).isShown()));
        assertFalse(shown(ai).contains(LITERATURE));
    }

    @Test
    public void likeThenDislikeWithAFeedbackTag() {
        AIAnswerActivity ai = ask();
        ImageView like = (ImageView) answerView(ai, R.id.btn_like);
        // A chosen like shows the pressed icon, checked by the resource the drawable was made
        // from.
        like.performClick();
        assertTrue(Screens.waitWithClock(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.icon_ai_chat_like_p));

        answerView(ai, R.id.btn_dislike).performClick();
        // A dislike opens a feedback dialog whose tags load after it shows, hence the second wait.
        assertTrue(Screens.waitWithClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog feedback = ShadowDialog.getLatestDialog();
        RecyclerView tags = feedback.findViewById(R.id.recycler_tags);
        assertTrue(Screens.waitWithClock(() -> tags.getChildCount() > 0));
        Screens.print("feedback", feedback.getWindow().getDecorView());
        // a finger on the first tag picks it, and it looks picked beside the second
        View picked = tags.getChildAt(0);
        // A touch, not performClick, so the tag list's own touch handling does the picking.
        Taps.touch(picked);
        assertTrue(picked.isSelected());
        // The picked tag's background colour differs from the unpicked one beside it.
        assertNotEquals(Taps.fill(tags.getChildAt(1)), Taps.fill(picked));
        feedback.findViewById(R.id.btn_submit).performClick();
        ImageView dislike = (ImageView) answerView(ai, R.id.btn_dislike);
        assertTrue(Screens.waitWithClock(() -> shadowOf(dislike.getDrawable()).getCreatedFromResId() == R.drawable.icon_ai_chat_dislike_p));
        // Submitting the dislike turns the like back to its plain icon.
        assertEquals(R.drawable.icon_ai_chat_like_n, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aChatReopensFromTheHistoryAndIsDeleted() {
        // The first chat is finished, so the next open of the ask screen lists it among the recent
        // chats.
        ask().finish();
        AIAnswerActivity again = openAsk();
        assertTrue(Screens.waitWithClock(() -> shown(again).contains(QUESTION)));
        // before any typing: the recent chats under their header, and no sections for a typed word
        List<String> welcome = Screens.texts(again.aiWelcomeView);
        // The recent-chats header comes before the question, and no related-questions section
        // shows before typing.
        assertTrue(welcome.toString(), welcome.indexOf("最近问答") < welcome.indexOf(QUESTION) && !welcome.contains("相关问题"));
        ((TextView) again.aiWelcomeView.findViewById(R.id.header_recent_qa).findViewById(R.id.tv_section_more)).performClick();
        AIHistoryActivity history = start(again, AIHistoryActivity.class);
        // Finds the chats fragment among the history screen's fragments; get throws if it is
        // absent.
        QAHistoryFragment chats = (QAHistoryFragment) history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QAHistoryFragment).findFirst().get();
        RecyclerView list = chats.getView().findViewById(R.id.recycler_view);
        assertTrue(Screens.waitWithClock(() -> Screens.texts(list).contains(QUESTION)));
        View row = list.getChildAt(0);
        // Several stored chats can carry the same question, so the test checks the count dropping
        // by one rather than the question's absence.
        int chatsBefore = Collections.frequency(Screens.texts(list), QUESTION);

        // Tapping the row reopens that chat, and its stored answer must show again.
        row.performClick();
        AIAnswerActivity reopened = start(history, AIAnswerActivity.class);
        assertTrue(Screens.waitWithClock(() -> shown(reopened).contains(ANSWER)));

        // A long press on the same row opens a delete bubble and marks the row selected with a
        // visible fill.
        row.performLongClick();
        // the long-pressed chat stands out while its delete bubble is open
        assertTrue(Screens.waitWithClock(() -> list.getChildAt(0).isSelected()));
        assertNotEquals(Color.TRANSPARENT, Taps.fill(list.getChildAt(0)));
        ((View) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_delete_action)).performClick();
        // Confirms the deletion in the dialog that the delete action opens.
        ShadowDialog.getLatestDialog().findViewById(com.obleren.R.id.xsl_alert_left).performClick();
        // Done once exactly one row showing the question has gone.
        assertTrue(Screens.waitWithClock(() -> Collections.frequency(Screens.texts(list), QUESTION) == chatsBefore - 1));
    }
}
