/*
 * Drives one signed-in user through a book's whole life against the stub server: the detail page's
 * share, a credit exchange in the pay window, the download, two reader sessions, the my-books
 * shelf and the bought list. Each step clicks a view, then takes the activity that click started
 * and builds it with Robolectric. The steps depend on their order. Downloads must be allowed
 * before the buy. The second reader session expects the page the first one left, and the shelf and
 * bought list expect the book already bought and downloaded.
 */
package com.obleren.epocket.features.book;

import static com.obleren.epocket.features.book.BookStoreTest.hostDownloadService;
import static com.obleren.epocket.features.book.BookStoreTest.open;
import static com.obleren.epocket.features.book.BookStoreTest.openBookHome;
import static com.obleren.epocket.features.book.BookStoreTest.shows;
import static com.obleren.epocket.features.book.BookStoreTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.bought.BoughtBookActivity;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindow;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.dialog.BookShareDialog;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import server.StubServer;

/** Reading books: a book got with credits, downloaded, read in the EPUB reader and kept on my shelves. */
@RunWith(RobolectricTestRunner.class)
public class BookReadingTest {

    /**
     * The stub server is started once for the whole class and answers every request the screens
     * make until stopServer runs.
     */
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
        // Waiting for the title first means the hot list has loaded before its children are
        // scanned.
        shows(home, title);
        ViewGroup hot = home.findViewById(R.id.hot_read_books_container);
        // Every child whose texts hold the title is clicked, and open then checks that the started
        // screen is a BookDetailsActivity.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (Screens.texts(hot.getChildAt(i)).contains(title)) hot.getChildAt(i).performClick();
        }
        BookDetailsActivity detail = open(home, BookDetailsActivity.class);
        shows(detail, title);
        return detail;
    }

    @Test
    public void aBookGotWithCreditsIsReadAndKeptOnMyShelves() {
        // Must run before the buy: the download that the credit exchange starts needs the bound
        // service, the reported free space and the granted permissions.
        allowDownloads();
        // Signing in before the home opens makes the detail page offer the credit exchange rather
        // than a sign-in prompt.
        signIn("doctor", "secret1");
        BookRecommendationActivity home = openBookHome();
        BookDetailsActivity detail = openDetail(home, "高血压实践手册");
        // the book's share address is the configured address and the book's id
        detail.findViewById(R.id.tv_detail_share).performClick();
        // Item 0 of the share dialog's list is the plain share; its address is the configured one
        // plus the book id 102.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertShared(detail, "/sr/share/book/102");
        // The single-buy button opens the pay window, found under the fragment tag "Book pay" and
        // polled until its dialog shows the credit exchange text.
        detail.findViewById(R.id.tv_button_single).performClick();
        // A one-slot array lets the lambda store the window it finds, so the next step can click
        // inside its dialog.
        PurchaseBookWindow[] pay = new PurchaseBookWindow[1];
        assertTrue(Screens.waitWithClock(() -> (pay[0] = (PurchaseBookWindow) detail.getSupportFragmentManager().findFragmentByTag("Book pay")) != null
                && pay[0].getDialog() != null && Screens.texts(pay[0].getDialog().getWindow().getDecorView()).contains("积分兑换")));
        // Paying with credits starts the download, and the wait holds until the bar switches to
        // its open-book state.
        pay[0].getDialog().findViewById(R.id.tv_buy_book_use_credit).performClick();
        BookDownloadProgressBar bar = detail.findViewById(R.id.pb_book_download);
        assertTrue(Screens.waitWithClock(() -> bar.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK));
        // the paid book's share dialog hands the share on to the share sheet
        BookShareDialog share = (BookShareDialog) detail.getSupportFragmentManager().findFragmentByTag(BookDetailsActivity.class.getName());
        View shareView = share.getDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(shareView).toString(), Screens.texts(shareView).containsAll(List.of("取消", "朋友圈")));
        Taps.tapText(shareView, "微信");
        assertShared(detail, "/sr/share/book/102?from=paid&target=friend");

        // The index "1/3" shows that a three-page book opened at its first page.
        EpubDetailActivity reader = read(detail);
        TextView index = reader.findViewById(R.id.tv_page_index);
        assertEquals("1/3", index.getText().toString());
        View page = reader.findViewById(R.id.epub_page_view);
        // A tap one pixel inside the right edge turns forward, so the index moves from 1/3 to 2/3.
        tap(page, page.getWidth() - 1);
        assertTrue(Screens.waitWithClock(() -> "2/3".equals(index.getText().toString())));
        // Finishing the reader lets the next read start a fresh reader, which must reopen at the
        // page left, 2/3.
        reader.finish();

        // the reader opens the book again where it was left, and its catalogue jumps to a chapter
        EpubDetailActivity again = read(detail);
        TextView indexAgain = again.findViewById(R.id.tv_page_index);
        assertEquals("2/3", indexAgain.getText().toString());
        View pageAgain = again.findViewById(R.id.epub_page_view);
        // A tap at the horizontal centre does not turn the page; it brings up the reader's
        // controls, which include the catalogue button.
        tap(pageAgain, pageAgain.getWidth() / 2f);
        assertTrue(Screens.waitWithClock(() -> again.findViewById(R.id.iv_epub_catalog).isShown()));
        again.findViewById(R.id.iv_epub_catalog).performClick();
        ListView catalogue = again.findViewById(R.id.epub_catalog);
        assertTrue(Screens.waitWithClock(() -> Screens.texts(catalogue).contains("第一章 血压测量")));
        Screens.print("catalogue", catalogue);
        // Row 0 is the first chapter, so the index drops back to 1/3 straight after the click,
        // with no wait.
        catalogue.performItemClick(catalogue.getChildAt(0), 0, 0);
        assertEquals("1/3", indexAgain.getText().toString());
        // its search finds the last chapter's heading and jumps to that page
        tap(pageAgain, pageAgain.getWidth() / 2f);
        assertTrue(Screens.waitWithClock(() -> again.findViewById(R.id.panel_search).isShown()));
        again.findViewById(R.id.panel_search).performClick();
        View search = again.findViewById(R.id.epub_search_view);
        // The clear icon stays hidden while the field is empty; after text is set it must carry a
        // drawable.
        assertFalse(search.findViewById(R.id.iv_del).isShown());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("特殊人群");
        assertNotNull(((ImageView) search.findViewById(R.id.iv_del)).getDrawable());
        Taps.tapText(search, "搜索");
        ListView found = search.findViewById(R.id.listView);
        // rows inflates every adapter row, so the match on "3", the last page, does not depend on
        // which rows are laid out.
        assertTrue(Screens.waitWithClock(() -> BookStoreTest.rows(found).contains("3")));
        // the search field sits in its top bar, above the results
        assertTrue(search.findViewById(R.id.topSearchView).getHeight() > 0);
        Screens.print("reader search", search);
        // Clicking the first result, built fresh from the adapter, jumps the reader to 3/3.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("3/3", indexAgain.getText().toString());


        // The home screen built at the start is still live, and its my-book header action opens
        // the shelf.
        home.findViewById(R.id.my_book_header).findViewById(R.id.category_header_action).performClick();
        MyBookActivity mine = open(home, MyBookActivity.class);
        RecyclerView shelf = mine.findViewById(R.id.my_book_list);
        assertTrue(Screens.waitWithClock(() -> Screens.texts(shelf).contains("高血压实践手册")));
        Screens.print("my books", mine.getWindow().getDecorView());
        // Only the class of the started intent is checked here; no second reader is built.
        shelf.getChildAt(0).findViewById(R.id.panel_book_view).performClick();
        assertEquals(EpubDetailActivity.class.getName(), Screens.nextStarted(mine).getComponent().getClassName());

        // The bought-books entry opens the list of purchases, which must include the book just
        // paid for with credits.
        mine.findViewById(R.id.layout_buy_book).performClick();
        BoughtBookActivity bought = open(mine, BoughtBookActivity.class);
        ListView list = bought.findViewById(R.id.listView);
        assertTrue(Screens.waitWithClock(() -> BookStoreTest.rows(list).contains("高血压实践手册")));
        Screens.print("bought books", list);
        // the bought row's bar reads the downloaded book
        BookDownloadProgressBar readBought = list.getChildAt(0).findViewById(R.id.pb_book_download);
        // The bar in the bought row checks the download that already happened, so it reaches the
        // open-book state without a new download.
        assertTrue(Screens.waitWithClock(() -> readBought.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK));
        readBought.performClick();
        assertEquals(EpubDetailActivity.class.getName(), Screens.nextStarted(bought).getComponent().getClassName());
    }

    /** The share went to Android's share sheet with the address. */
    private static void assertShared(Activity from, String address) {
        // The last intent started from the activity must be a chooser. The text to share sits on
        // the intent wrapped in EXTRA_INTENT, and the full text is shown if the address is
        // missing.
        Intent chooser = Screens.nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(address));
    }

    /** A device with room and the storage permission, and the download library's service bound. */
    private static void allowDownloads() {
        // Reports 100000 blocks of free space for the app's external files directory, grants the
        // storage and phone-state permissions and binds the download service.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        hostDownloadService();
    }

    /** Taps the download bar, now its reading button, and shows the reader it opens. */
    private static EpubDetailActivity read(BookDetailsActivity detail) {
        // With the bar in its open-book state, a click starts the reader. The reader is built from
        // that same intent and is ready once more than one page is laid out.
        detail.findViewById(R.id.pb_book_download).performClick();
        Intent next = Screens.nextStarted(detail);
        assertEquals(EpubDetailActivity.class.getName(), next.getComponent().getClassName());
        EpubDetailActivity reader = Robolectric.buildActivity(EpubDetailActivity.class, next).setup().get();
        assertTrue(Screens.waitWithClock(() -> reader.getPages().size() > 1));
        Screens.print("reader", reader.getWindow().getDecorView());
        return reader;
    }

    /**
     * Sends a down and an up 50 ms apart at x, halfway down the view, straight to the view. For a
     * view 1080 pixels wide, width - 1 gives 1079 at the right edge and width / 2f gives 540 at
     * the centre.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
