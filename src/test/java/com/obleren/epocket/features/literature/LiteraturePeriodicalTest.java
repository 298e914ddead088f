/*
 * Walks a signed-in user through periodicals: subscribing to a hot journal on the hub, finding it
 * in the subscribed row and the subscribed list, and unsubscribing. It goes on to the periodical
 * store and its 专科期刊 tab, the journal's article list, and an article's detail with its favourite.
 * A second test favourites and unfavourites a gallery image, then downloads its PDF and opens it.
 * The first test keeps acting on the first hub and its journal cell after later screens open, so
 * it relies on those views staying alive. setUp starts the stub server before MeTabTest.newProcess
 * runs.
 */
package com.obleren.epocket.features.literature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.BookStoreTest;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;
import com.obleren.epocket.features.literature.periodical.SubscribedPeriodicalActivity;
import com.obleren.epocket.features.literature.periodicalstore.PeriodicalStoreActivity;
import com.obleren.epocket.features.literature.periodicalstore.SpecialistJournalFragment;
import com.obleren.epocket.features.user.MeTabTest;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.literature.view.SubscribedItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Periodicals (subscribe, the subscribed list, the store, a journal's articles), literature detail's favourite, and the gallery's favourite and PDF, signed in (a class of its own: the singletons keep a class's first Application). */
@RunWith(RobolectricTestRunner.class)
public class LiteraturePeriodicalTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MeTabTest.newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aSignedInUserSubscribesAndUnsubscribesAJournalAndReadsItsArticles() {
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_literature).performClick();
        LiteratureActivity hub = Taps.next(main, LiteratureActivity.class);
        ViewGroup journals = hub.findViewById(R.id.hot_read_books_container);
        assertTrue(Screens.waitFor(() -> Taps.shows(journals, "示例心血管杂志")));
        Screens.print("periodicals", hub.getWindow().getDecorView());
        // the page scrolls in its refresh layout, and the hot journals stand three to a row inside it
        assertTrue(hub.findViewById(R.id.container).getHeight() > 0);
        // Each hot journal's right edge must lie within the container's width; a cell past it
        // would fail the row of three.
        for (int i = 0; i < journals.getChildCount(); i++) {
            assertTrue(journals.getChildAt(i).getRight() <= journals.getWidth());
        }
        SubscribedItemView journal = (SubscribedItemView) journals.getChildAt(0);
        assertTrue(Taps.shows(journal, "示例心血管杂志"));
        // The button toggles: this press subscribes, so the same cell then shows the unsubscribe
        // text, and a later press reverses it.
        journal.getLiteratureButton().performClick();
        assertTrue(Screens.waitFor(() -> Taps.shows(journal, hub.getString(R.string.unsubscribe))));
        // a second visit shows it in the subscribed row, with its width
        main.findViewById(R.id.item_literature).performClick();
        ViewGroup subscribed = Taps.next(main, LiteratureActivity.class).findViewById(R.id.subscribed_container);
        assertTrue(Screens.waitFor(() -> Taps.shows(subscribed, "示例心血管杂志") && subscribed.getChildAt(0).getWidth() > 0));
        // The full subscribed list is opened from the first hub's header action, not from the
        // second hub's.
        hub.findViewById(R.id.subscribed_header).findViewById(R.id.category_header_action).performClick();
        SubscribedPeriodicalActivity mine = Taps.next(hub, SubscribedPeriodicalActivity.class);
        assertTrue(Taps.waitShows(mine, "示例心血管杂志"));
        // the journal's cell is as high as its cover and title, not the list's height
        ViewGroup grid = mine.findViewById(R.id.my_literature_list);
        // Twice the first cell's height must stay below the grid's height: a 200 px cell in a 500
        // px grid passes (400 < 500), while a 300 px cell fails.
        assertTrue(grid.getChildAt(0).getHeight() * 2 < grid.getHeight());
        // Pressing the same button again unsubscribes, and the cell falls back to the attention
        // text.
        journal.getLiteratureButton().performClick();
        assertTrue(Screens.waitFor(() -> Taps.shows(journal, hub.getString(R.string.attention_text))));
        assertTrue(Screens.texts(hub.getWindow().getDecorView()).contains(hub.getString(R.string.specific_journal)));
        Taps.tapText(hub.getWindow().getDecorView(), hub.getString(R.string.general_journal));
        PeriodicalStoreActivity store = Taps.next(hub, PeriodicalStoreActivity.class);
        assertTrue(Taps.waitShows(store, "示例呼吸病学杂志"));
        Screens.print("periodical store", store.getWindow().getDecorView());
        // 专科期刊 lists the journals of the user's department, 心血管内科
        Taps.tapText(store.getWindow().getDecorView(), "专科期刊");
        // The store holds more than one fragment, so the first SpecialistJournalFragment is found
        // by type and its view is checked.
        View specialist = store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SpecialistJournalFragment).findFirst().get().getView();
        assertTrue(Screens.waitFor(() -> Taps.shows(specialist, "示例心血管杂志")));
        // The respiratory journal, which the store showed before the tab was picked, must be
        // absent here, proving that the tab filters by department.
        assertFalse(Taps.shows(specialist, "示例呼吸病学杂志"));

        // The journal cell on the first hub still opens its article list.
        journal.performClick();
        LiteratureListActivity articles = Taps.next(hub, LiteratureListActivity.class);
        assertTrue(Taps.waitShows(articles, "强化降压对老年高血压患者心血管结局的影响"));
        Screens.print("journal articles", articles.getWindow().getDecorView());
        Taps.tapRow(articles.getWindow().getDecorView(), "强化降压对老年高血压患者心血管结局的影响");
        LiteratureDetailActivity detail = Taps.next(articles, LiteratureDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "收缩压目标110~130 mmHg较130~150 mmHg显著降低心血管事件发生率。"));
        Screens.print("literature detail", detail.getWindow().getDecorView());
        // the article's title, summary and abstract, and the bar with 收藏, each keep their height
        for (int id : new int[]{R.id.literature_detail_title, R.id.layout_summary, R.id.literature_detail_content, R.id.layout_bottom_detail}) {
            assertTrue(detail.findViewById(id).getHeight() > 0);
        }
        // isShown is false if the view or any ancestor is not visible, so the keyword area stays
        // out of sight for this article.
        assertFalse(detail.findViewById(R.id.layout_more_key_word).isShown());

        // the detail's favourite
        View fav = detail.findViewById(R.id.bottom_action_fav);
        fav.performClick();
        // The selected state may change after the click returns, so the test waits for it.
        assertTrue(Screens.waitFor(fav::isSelected));
    }

    @Test
    public void aSignedInUserFavouritesAGalleryImageAndDownloadsItsPdf() {
        // Hosted before any screen opens, as in the PDF test.
        BookStoreTest.hostDownloadService();
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_literature).performClick();
        LiteratureActivity hub = Taps.next(main, LiteratureActivity.class);
        assertTrue(Taps.waitShows(hub, "高血压靶器官损害示意"));
        Taps.tapText(hub.getWindow().getDecorView(), "高血压靶器官损害示意");
        LiteratureGalleryDetailActivity image = Taps.next(hub, LiteratureGalleryDetailActivity.class);
        assertTrue(Taps.waitShows(image, "长期高血压可致心、脑、肾、眼底损害。"));
        // the original's size beside 下载原文 keeps its height
        assertTrue(image.findViewById(R.id.pdf_size_tv).getHeight() > 0);

        View fav = image.findViewById(R.id.bottom_action_fav);
        fav.performClick();
        assertTrue(Screens.waitFor(fav::isSelected));
        // A second press reverses the favourite, and the test waits for that direction to settle
        // as well.
        fav.performClick();
        assertTrue(Screens.waitFor(() -> !fav.isSelected()));

        image.findViewById(R.id.pdf_download_layout).performClick();
        // After the download, the same layout shows the pdf_read_original string; this wait uses
        // waitWithClock.
        assertTrue(Screens.waitWithClock(() -> Taps.shows(image.getWindow().getDecorView(), image.getString(R.string.pdf_read_original))));
        Screens.print("gallery image, pdf downloaded", image.getWindow().getDecorView());
        // A second press on the same layout now opens the file, so the next activity is
        // MuPDFActivity.
        image.findViewById(R.id.pdf_download_layout).performClick();
        Taps.next(image, MuPDFActivity.class);
    }
}
