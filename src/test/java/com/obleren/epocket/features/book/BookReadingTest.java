package com.obleren.epocket.features.book;

import static com.obleren.epocket.features.book.BookStoreTest.hostDownloadService;
import static com.obleren.epocket.features.book.BookStoreTest.open;
import static com.obleren.epocket.features.book.BookStoreTest.openBookHome;
import static com.obleren.epocket.features.book.BookStoreTest.shows;
import static com.obleren.epocket.features.book.BookStoreTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/** Reading books: a free book downloaded from its detail page and read in the EPUB reader; my books. */
@RunWith(RobolectricTestRunner.class)
public class BookReadingTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Signed in, from the home tile to the detail of the hot book with the title. */
    private static BookDetailsActivity openDetail(BookRecommendationActivity home, String title) {
        shows(home, title);
        ViewGroup hot = home.findViewById(R.id.hot_read_books_container);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (Screens.texts(hot.getChildAt(i)).contains(title)) hot.getChildAt(i).performClick();
        }
        BookDetailsActivity detail = open(home, BookDetailsActivity.class);
        shows(detail, title);
        return detail;
    }

    @Test
    public void aFreeBookDownloadsAndOpensInTheReader() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        hostDownloadService();
        signIn("doctor", "secret1");
        BookDetailsActivity detail = openDetail(openBookHome(), "临床用药速查");
        BookDownloadProgressBar bar = detail.findViewById(R.id.pb_book_download);
        assertTrue(bar.isShown());
        bar.performClick();
        assertTrue(Screens.waitWithClock(() -> bar.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK));
        assertTrue(BookUtil.isExistLocalBook(103));

        EpubDetailActivity reader = read(detail);
        TextView index = reader.findViewById(R.id.tv_page_index);
        assertEquals("1/2", index.getText().toString());
        View page = reader.findViewById(R.id.epub_page_view);
        tap(page, page.getWidth() - 1);
        assertTrue(Screens.waitWithClock(() -> "2/2".equals(index.getText().toString())));
        reader.finish();

        // the reader opens the book again where it was left, and its catalogue jumps to a chapter
        EpubDetailActivity again = read(detail);
        TextView indexAgain = again.findViewById(R.id.tv_page_index);
        assertEquals("2/2", indexAgain.getText().toString());
        View pageAgain = again.findViewById(R.id.epub_page_view);
        tap(pageAgain, pageAgain.getWidth() / 2f);
        assertTrue(Screens.waitWithClock(() -> again.findViewById(R.id.iv_epub_catalog).isShown()));
        again.findViewById(R.id.iv_epub_catalog).performClick();
        ListView catalogue = again.findViewById(R.id.epub_catalog);
        assertTrue(Screens.waitWithClock(() -> Screens.texts(catalogue).contains("第一章 抗感染药")));
        Screens.print("catalogue", catalogue);
        catalogue.performItemClick(catalogue.getChildAt(0), 0, 0);
        assertEquals("1/2", indexAgain.getText().toString());
    }

    /** Taps the download bar, now its reading button, and shows the reader it opens. */
    private static EpubDetailActivity read(BookDetailsActivity detail) {
        detail.findViewById(R.id.pb_book_download).performClick();
        Intent next = Screens.nextStarted(detail);
        assertEquals(EpubDetailActivity.class.getName(), next.getComponent().getClassName());
        EpubDetailActivity reader = Robolectric.buildActivity(EpubDetailActivity.class, next).setup().get();
        assertTrue(Screens.waitWithClock(() -> reader.getPages().size() > 1));
        Screens.print("reader", reader.getWindow().getDecorView());
        return reader;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
