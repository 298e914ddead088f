package com.obleren.epocket.features.book;

import static com.obleren.epocket.features.book.BookStoreTest.hostDownloadService;
import static com.obleren.epocket.features.book.BookStoreTest.open;
import static com.obleren.epocket.features.book.BookStoreTest.openBookHome;
import static com.obleren.epocket.features.book.BookStoreTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/**
 * A free book: a signed-out user is asked to sign in, then it downloads and opens in the reader;
 * a later start offers the month's share-for-a-free-book round (its dialog closes at once, as
 * nothing sets the share content it shows). One test, as the download library keeps its first
 * service and the server's free round goes with the first download.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFreeShareTest {
    private static final String FREE_BOOK = "临床用药速查";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** From the home tile to the free book's detail page. */
    private static BookDetailsActivity openFreeBook() {
        BookRecommendationActivity home = openBookHome();
        shows(home, FREE_BOOK);
        ViewGroup hot = home.findViewById(R.id.hot_read_books_container);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (Screens.texts(hot.getChildAt(i)).contains(FREE_BOOK)) hot.getChildAt(i).performClick();
        }
        BookDetailsActivity detail = open(home, BookDetailsActivity.class);
        shows(detail, FREE_BOOK);
        return detail;
    }

    @Test
    public void aFreeBookAsksToSignInThenDownloadsAndOpensAndALaterStartOffersTheShareRound() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        hostDownloadService();

        // signed out, the free book is offered for sale, and buying it asks to sign in first
        BookDetailsActivity detail = openFreeBook();
        assertFalse(detail.findViewById(R.id.pb_book_download).isShown());
        detail.findViewById(R.id.tv_button_single).performClick();
        DialogFragment[] prompt = new DialogFragment[1];
        assertTrue(Screens.waitFor(() -> (prompt[0] = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(BookDetailsActivity.class.getName())) != null && prompt[0].getDialog() != null));
        View promptView = prompt[0].getDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(promptView).toString(), Screens.texts(promptView).contains("取消"));
        Taps.tapText(promptView, "登录");
        Taps.signIn(open(detail, UserCenterActivity.class));

        // signed in, this month's share round is known, and the next start offers it once
        assertTrue(Screens.waitFor(() -> !EPocketConfigRepository.getInstance().getShareGetFreeBookFrequency().isEmpty()));
        String round = EPocketConfigRepository.getInstance().getShareGetFreeBookFrequency();
        assertEquals(EPocketConfigRepository.ShareGetFreeBookState.NOT_SHARED, EPocketConfigRepository.getInstance().getShareGetFreeBookState());
        BookDetailsActivity again = openFreeBook();
        assertTrue(EPocketStorage.getInstance().getBooleanValue("KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOK" + round, false));

        BookDownloadProgressBar freeBar = again.findViewById(R.id.pb_book_download);
        freeBar.performClick();
        assertTrue(Screens.waitWithClock(() -> freeBar.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK));
        freeBar.performClick();
        Intent next = Screens.nextStarted(again);
        assertEquals(EpubDetailActivity.class.getName(), next.getComponent().getClassName());
        EpubDetailActivity reader = Robolectric.buildActivity(EpubDetailActivity.class, next).setup().get();
        assertTrue(Screens.waitWithClock(() -> reader.getPages().size() > 1));
        assertTrue(Screens.print("reader", reader.getWindow().getDecorView()).contains(FREE_BOOK));
    }
}
