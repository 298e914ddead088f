package com.Dordara.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.Book.POJO.BookRecommendedVO;
import com.Dordara.R;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.BookStoreTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.StubServer;

/**
 * The old book home: with no downloaded books it turns to the store tab, which loads the
 * catalogue (up to seven and "more") and the recommended books from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void storeTabShowsTheCatalogueAndRecommendedBooksWhichOpenTheirDetail() throws InterruptedException {
        BookActivity activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        ListView list = null;
        ListAdapter grid = null;
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            grid = ((GridView) activity.findViewById(R.id.bookGridView)).getAdapter();
            list = (ListView) activity.findViewById(R.id.bookListView);
            if (grid.getCount() > 0 && list.getAdapter().getCount() > list.getFooterViewsCount()) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("内科学", ((BookCatalogVO) grid.getItem(0)).getCategoryName());
        assertEquals("更多分类", ((BookCatalogVO) grid.getItem(grid.getCount() - 1)).getCategoryName());
        assertTrue(list.getAdapter().getCount() > list.getFooterViewsCount());

        // a category opens its books under the filter bar that names it
        GridView categories = activity.findViewById(R.id.bookGridView);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        BookCatalogInfoActivity books = Taps.next(activity, BookCatalogInfoActivity.class);
        assertTrue(Taps.waitShows(books, "内科临床思维"));
        assertTrue(books.findViewById(R.id.book_all_main_filter_txt).getWidth() > 0);

        // a recommended book opens its detail, which shows the book that the server has under its id
        String title = ((BookRecommendedVO) list.getAdapter().getItem(0)).getCnTitle();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        BookDetailsActivity detail = Taps.next(activity, BookDetailsActivity.class);
        assertTrue(Taps.waitShows(detail, title));
        assertNotNull(((ImageButton) detail.findViewById(R.id.book_details_activity_more)).getDrawable());
        // 返回, 收藏 (sized by its favourite mark) and 更多 each have room in the title row
        for (int id : new int[] {R.id.book_details_activity_back, R.id.book_details_activity_fav, R.id.book_details_activity_more}) {
            View button = detail.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        }
        // 收藏's mark is its own, not the colour of 更多 beside it
        int mark = ((GradientDrawable) detail.findViewById(R.id.book_details_activity_fav).getBackground()).getColor().getDefaultColor();
        assertNotEquals(((GradientDrawable) ((ImageButton) detail.findViewById(R.id.book_details_activity_more)).getDrawable()).getColor().getDefaultColor(), mark);

        // its contents show one line a chapter
        Taps.tapText(detail.getWindow().getDecorView(), "目录");
        BookDirActivity contents = Taps.next(detail, BookDirActivity.class);
        assertEquals(List.of("第一章 发热", "第二章 胸痛", "第三章 呼吸困难"), BookStoreTest.chapters(contents.findViewById(R.id.bookDirWebView)));
    }
}
