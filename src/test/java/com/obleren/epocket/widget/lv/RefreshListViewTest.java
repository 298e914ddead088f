/*
 * Robolectric tests of two list widgets. A RefreshListView's load-more footer must call its
 * listener once per pending page, call it again after a failure or completion is reported, and
 * never call it after the last page. A RefreshRecyclerView built in code must accept pull-refresh
 * settings before it is attached to any parent.
 */
package com.obleren.epocket.widget.lv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.Dordara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    @Test
    public void oneLoadMoreAtATimeUntilThePageIsReportedAndNoneAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        // The one-element array lets the anonymous listener count calls, because a captured local
        // must be effectively final.
        final int[] calls = new int[1];
        list.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                calls[0]++;
            }
        });
        ListViewProgressBar footer = list.findViewById(R.id.app_comment_lv_footer);

        // The second click comes while the first page is still pending, so the count has to stay
        // at 1.
        footer.performClick();
        footer.performClick();
        assertEquals("a page on its way is not asked for again", 1, calls[0]);

        list.onLoadFailed("network error");
        assertEquals("network error", footer.getHintText().toString());
        footer.performClick();
        assertEquals("a failed page can be asked for again", 2, calls[0]);

        list.onLoadComplete();
        footer.performClick();
        assertEquals(3, calls[0]);

        // After the no-more call the footer stays visible and shows the no-more text, while clicks
        // no longer reach the listener.
        list.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        footer.performClick();
        assertEquals("nothing is asked for after the last page", 3, calls[0]);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.no_more), footer.getHintText().toString());
    }

    @Test
    public void aRecyclerListMadeInCodeTakesRefreshSettingsBeforeItHasAParent() {
        RefreshRecyclerView list = new RefreshRecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        list.setPullRefreshEnable(false);
        list.setOnPullRefreshListener(() -> { });
        list.setPullRefreshing(false);
        assertFalse(list.isRefreshing());
    }
}
