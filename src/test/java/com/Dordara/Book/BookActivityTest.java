package com.Dordara.Book;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.Book.POJO.BookRecommendedVO;
import com.Dordara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old book home: with no downloaded books it turns to the store tab, which shows the
 * catalogue (first seven and "more") and the recommended books from the five-minute cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    @Test
    public void showsTheStoreWithTheCachedCatalogueAndRecommendations() {
        BooKFreePreferences cache = new BooKFreePreferences(RuntimeEnvironment.getApplication());
        StringBuilder catalogue = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            catalogue.append(i == 1 ? "" : ",").append("{\"ID\":").append(i).append(",\"categoryName\":\"科室").append(i)
                    .append("\",\"param\":\"c").append(i).append("\"}");
        }
        cache.setBookCatalogCache("{\"result\":true,\"obj\":[" + catalogue + "]}");
        cache.setBookCataLogTime(System.currentTimeMillis());
        cache.setRecommendCache("{\"result\":true,\"obj\":[{\"ID\":12,\"cnTitle\":\"内科学\",\"author\":\"王医生\"}]}");
        cache.setRecommendTime(System.currentTimeMillis());

        BookActivity activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ListAdapter grid = ((android.widget.GridView) activity.findViewById(R.id.bookGridView)).getAdapter();
        assertEquals(8, grid.getCount());
        assertEquals("科室1", ((BookCatalogVO) grid.getItem(0)).getCategoryName());
        assertEquals("更多分类", ((BookCatalogVO) grid.getItem(7)).getCategoryName());
        ListView list = (ListView) activity.findViewById(R.id.bookListView);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("内科学", ((BookRecommendedVO) list.getAdapter().getItem(0)).getCnTitle());
    }
}
