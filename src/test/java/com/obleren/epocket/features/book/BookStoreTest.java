/*
 * Tests the store screens reached from the home books tile, and holds navigation and text helpers
 * that the other book tests import statically. Navigation clicks a view; open then takes the
 * intent the activity started, checks the class it names and builds that screen with Robolectric,
 * so a screen only exists after open. Text checks walk the view tree. shows polls a window until a
 * text appears, rows inflates each adapter row and chapters parses the HTML loaded into the
 * contents WebView. Each test signs in first, so the stub server answers as that user.
 */
package com.obleren.epocket.features.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Book.BookDirActivity;
import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.buy.vip.banner.VipBannerView;
import com.obleren.epocket.features.book.category.BookCategoryActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.book.top.BookTopActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The book store from the home tile: the book home, a book's detail, the lists and the VIP banner. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** From the start, the home "图书" tile. */
    public static BookRecommendationActivity openBookHome() {
        // Starts the app through to its main tabs and clicks the books item, which must start
        // BookRecommendationActivity.
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.item_books).performClick();
        return open(main, BookRecommendationActivity.class);
    }

    /** The screen that the activity started next, of the given class, built and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // A wrong next screen fails here on the class name rather than later on a cast. setup()
        // takes the built activity through create, start and resume and makes it visible.
        Intent next = Screens.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Signs in on the user centre's sign-in screen, as the login prompts open it. */
    public static void signIn(String account, String password) {
        // Builds the user centre straight on its login screen with EXTRA_SCREEN. Waiting for
        // isFinishing stands for a completed sign-in, since the screen closes itself once signed
        // in.
        UserCenterActivity login = Robolectric.buildActivity(UserCenterActivity.class, new Intent()
                .putExtra(UserCenterActivity.EXTRA_SCREEN, UserCenterActivity.SCREEN_LOGIN)).setup().get();
        login.account.setText(account);
        login.password.setText(password);
        login.signIn.performClick();
        assertTrue(Screens.waitFor(login::isFinishing));
    }

    /**
     * Lets the download library bind its service as Android would: Robolectric hands a bound
     * service only when told which one.
     */
    public static void hostDownloadService() {
        // Builds the download library's separate-process service in this process. It registers
        // that service's binder for its component name, so the library's bindService call receives
        // it.
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    /**
     * The result of the wait is dropped, so a text that never appears does not fail here. Callers
     * assert on the returned texts when it matters.
     */
    public static List<String> shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.texts(root).contains(text));
        return Screens.texts(root);
    }

    /** The texts of a list's rows, as its adapter builds them. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list. Each getView call gets a null convertView,
        // so every row, on screen or not, is inflated afresh.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children. Empty TextViews
        // are skipped as well, so only shown, non-blank texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The lines of text that the contents page's HTML shows. */
    public static List<String> chapters(WebView contents) {
        // Reads the HTML last loaded with a base URL. Legacy mode separates block elements with
        // blank lines, and the split on one or more newlines drops them. For example, two
        // paragraphs holding 第一章 发热 and 第二章 胸痛 give exactly those two entries.
        String html = shadowOf(contents).getLastLoadDataWithBaseURL().data;
        return List.of(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim().split("\n+"));
    }

    @Test
    public void bookHomeDetailContentsRelatedAndFavourite() {
        signIn("doctor", "secret1");
        BookRecommendationActivity home = openBookHome();
        List<String> texts = shows(home, "内科临床思维");
        Screens.print("book home", home.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("书山有路勤为径", "内科学热读", "高血压实践手册", "手册速查")));
        ViewGroup hot = home.findViewById(R.id.hot_read_books_container);
        // a finger on the third 热读 book (after two books and two spaces) opens its detail
        Taps.touch(hot.getChildAt(4));
        // Taps.next gives the screen started by the touch, and its book id extra must be "103",
        // the third hot book.
        assertEquals("103", Taps.next(home, BookDetailsActivity.class).getIntent().getStringExtra(BookDetailsActivity.EXTRA_BOOK_ID));
        // Child 0 is the first hot book, 内科临床思维, whose detail the rest of the test checks.
        hot.getChildAt(0).performClick();
        BookDetailsActivity detail = open(home, BookDetailsActivity.class);
        texts = shows(detail, "内科临床思维");
        Screens.print("book detail", detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("从症状出发的内科诊断思路。"));
        // the name and the price have room on the page, 收藏, the buy buttons and 分享 in its bottom bar
        assertTrue(detail.findViewById(R.id.tv_book_name).getHeight() > 0 && detail.findViewById(R.id.tv_book_publisher).getHeight() > 0);
        for (int id : new int[] {R.id.tv_detail_fav, R.id.tv_button_single, R.id.tv_button_vip, R.id.tv_detail_share}) {
            // getGlobalVisibleRect returns true only if part of the view is inside the visible
            // window, so each bottom-bar control must be on screen.
            assertTrue(detail.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        assertTrue(detail.findViewById(R.id.tv_button_single).isShown());
        // Before any purchase the download bar is hidden and the buy button shows instead.
        assertFalse(detail.findViewById(R.id.pb_book_download).isShown());
        // related: the other book of its category
        assertTrue(Screens.waitFor(() -> Screens.texts(detail.findViewById(R.id.rv)).contains("高血压实践手册")));

        // Tapping the 目录 text opens the contents screen, whose WebView must list exactly these
        // three chapters in order.
        Taps.tapText(detail.getWindow().getDecorView(), "目录");
        BookDirActivity contents = open(detail, BookDirActivity.class);
        WebView web = contents.findViewById(R.id.bookDirWebView);
        assertEquals(List.of("第一章 发热", "第二章 胸痛", "第三章 呼吸困难"), chapters(web));

        // Favouriting is confirmed by the latest toast matching the add_favorite string.
        detail.findViewById(R.id.tv_detail_fav).performClick();
        assertTrue(Screens.waitFor(() -> home.getString(R.string.add_favorite).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void listsByCategoryAndTopWithTheVipBanner() {
        signIn("doctor", "secret1");
        BookRecommendationActivity home = openBookHome();
        shows(home, "内科临床思维");
        // 专科查找's 更多 opens the list with the department window, which drops from the line under its menus
        home.findViewById(R.id.department_header).findViewById(R.id.category_header_action).performClick();
        BookCategoryActivity byDepartment = open(home, BookCategoryActivity.class);
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        // getLocationInWindow fills each array with x then y, so index 1 compares the tops: the
        // parting line must sit above the list.
        int[] line = new int[2], list = new int[2];
        byDepartment.findViewById(R.id.view_parting_line).getLocationInWindow(line);
        byDepartment.findViewById(R.id.listView).getLocationInWindow(list);
        assertTrue(line[1] < list[1]);
        ViewGroup departments = home.findViewById(R.id.department_container);
        // Child 1 of the department row opens a category list that must hold 临床用药速查 and not
        // 内科临床思维.
        departments.getChildAt(1).performClick();
        BookCategoryActivity category = open(home, BookCategoryActivity.class);
        ListView books = category.findViewById(R.id.listView);
        Screens.waitFor(() -> rows(books).contains("临床用药速查"));
        Screens.print("book category", category.getWindow().getDecorView());
        List<String> rows = rows(books);
        assertTrue(rows.toString(), rows.contains("临床用药速查"));
        assertFalse(rows.contains("内科临床思维"));
        // the type picker lists the types
        category.findViewById(R.id.panel_book_type).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.waitFor(() -> Screens.texts(types).containsAll(List.of("全部", "教材", "专著", "手册"))));
        // the type in force reads in another colour than the others
        ViewGroup typeRows = types.findViewById(R.id.panel_content_area);
        // The rows' title views come from the com.obleren resource ids. Row 1's colour must differ
        // from row 0's, the type in force.
        assertNotEquals(((TextView) typeRows.getChildAt(1).findViewById(com.obleren.R.id.tv_title)).getCurrentTextColor(),
                ((TextView) typeRows.getChildAt(0).findViewById(com.obleren.R.id.tv_title)).getCurrentTextColor());

        // The hot-department header's action opens the top list, whose only row reads title,
        // author and publisher in that order.
        home.findViewById(R.id.department_hot_header).findViewById(R.id.category_header_action).performClick();
        BookTopActivity top = open(home, BookTopActivity.class);
        ListView topList = top.findViewById(R.id.book_top_list_view);
        Screens.waitFor(() -> rows(topList).size() > 0);
        rows = rows(topList);
        assertEquals(rows.toString(), List.of("临床用药速查", "编: 示例作者丙", "示例药学出版社"), rows);
        List<String> texts = shows(top, "开通会员，全部图书免费读");
        Screens.print("book top", top.getWindow().getDecorView());
        assertTrue(texts.contains("立即开通"));
        View banner = top.findViewById(R.id.tips_desc);
        // Climbs from the banner's description text through its parents until it reaches the
        // VipBannerView, whose click opens the VIP screen.
        while (!(banner instanceof VipBannerView)) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        OpenVIPActivity vip = open(top, OpenVIPActivity.class);
        assertTrue(shows(vip, "会员可免费阅读全部图书").contains("会员可免费阅读全部图书"));
    }
}
