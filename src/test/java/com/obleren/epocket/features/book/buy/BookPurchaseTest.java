/*
 * Robolectric tests that buy a book from its detail page against a stub server, which is started
 * once for the whole class, so any state it keeps is shared by every test here. openDetail signs
 * in, opens the book home and taps a hot book, and openPurchaseWindow then opens the pay dialog
 * from that detail. The tests tap pay, voucher and VIP controls and then check toasts, the stored
 * unpaid order id, and what the lists and buttons show. The voucher list is also opened from the
 * Me tab, and there it is expected to offer the bookstore, which the book's list doesn't.
 */
package com.obleren.epocket.features.book.buy;

import static com.obleren.epocket.features.book.BookStoreTest.open;
import static com.obleren.epocket.features.book.BookStoreTest.openBookHome;
import static com.obleren.epocket.features.book.BookStoreTest.rows;
import static com.obleren.epocket.features.book.BookStoreTest.shows;
import static com.obleren.epocket.features.book.BookStoreTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindow;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherListActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** Buying a book from its detail page: the pay stand-ins (unpaid), credits, vouchers and VIP. */
@RunWith(RobolectricTestRunner.class)
public class BookPurchaseTest {

    /**
     * Unlike the other test classes, the server here runs from before the first test until after
     * the last one, not once per test.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server once every test in the class has finished.
        StubServer.stop();
    }

    /** Signed in, from the home tile to the detail of the hot book at the position. */
    private static BookDetailsActivity openDetail(int hotPosition, String title) {
        // Signs in first, then shows the title on the home screen before taking the hot
        // container's child, so that the list is filled when child hotPosition is clicked;
        // position 0 is the first hot book. The same title is checked again on the detail that the
        // click starts.
        signIn("doctor", "secret1");
        BookRecommendationActivity home = openBookHome();
        shows(home, title);
        ((ViewGroup) home.findViewById(R.id.hot_read_books_container)).getChildAt(hotPosition).performClick();
        // open looks up the activity started from home and returns it as a BookDetailsActivity.
        BookDetailsActivity detail = open(home, BookDetailsActivity.class);
        shows(detail, title);
        return detail;
    }

    private static Dialog openPurchaseWindow(BookDetailsActivity detail) {
        // The phone-state permission is granted on the shadow application before the buy tap, so
        // the purchase path finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        detail.findViewById(R.id.tv_button_single).performClick();
        // A one-element array lets the wait's lambda store the fragment it finds, because a lambda
        // can't assign a local variable.
        PurchaseBookWindow[] window = new PurchaseBookWindow[1];
        // The && chain only reads the dialog once the fragment tagged "Book pay" exists, and only
        // reads its texts once the dialog exists; the 积分兑换 text marks the window as filled in.
        Screens.waitFor(() -> (window[0] = (PurchaseBookWindow) detail.getSupportFragmentManager().findFragmentByTag("Book pay")) != null
                && window[0].getDialog() != null && Screens.texts(window[0].getDialog().getWindow().getDecorView()).contains("积分兑换"));
        return window[0].getDialog();
    }

    @Test
    public void unpaidPurchaseLeavesTheBookLockedAndCancelsTheOrder() {
        // Uses the first hot book, whose price before the voucher is 48.
        BookDetailsActivity detail = openDetail(0, "内科临床思维");
        Dialog pay = openPurchaseWindow(detail);
        // Screens.print logs the dialog's texts under the label "purchase" and returns them for
        // the assertion below.
        List<String> texts = Screens.print("purchase", pay.getWindow().getDecorView());
        // the best voucher (10 off) is taken from the price of 48
        assertTrue(texts.toString(), texts.contains("38"));

        Taps.touch(pay.findViewById(R.id.tv_pay_with_wxpay));
        // WeChat pay ends at once: the latest toast must say that WeChat isn't installed.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        Taps.touch(pay.findViewById(R.id.tv_pay_with_alipay));
        // Alipay goes as far as the failed payment toast, which arrives later, hence the wait.
        assertTrue(Screens.waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // the order is cancelled on the server, and the book stays locked
        assertTrue(Screens.waitFor(() -> EPocketStorage.getInstance().getIntValue("KEY_BOOK_UN_PAID_ORDER_ID", 0) == 0));
        // The single buy button still showing and the download bar hidden together mean the book
        // wasn't unlocked.
        assertTrue(detail.findViewById(R.id.tv_button_single).isShown());
        assertFalse(detail.findViewById(R.id.pb_book_download).isShown());
    }

    @Test
    public void vouchersListAndRedeemACode() {
        BookDetailsActivity detail = openDetail(0, "内科临床思维");
        Dialog pay = openPurchaseWindow(detail);
        // The 图书代金券 row in the pay dialog starts the voucher list from the detail activity.
        Taps.tapText(pay.getWindow().getDecorView(), "图书代金券");
        BookVoucherListActivity vouchers = open(detail, BookVoucherListActivity.class);
        ListView list = vouchers.findViewById(R.id.listView);
        // The 30-yuan voucher row appearing means the list has loaded, so the snapshot on the next
        // line is complete.
        Screens.waitFor(() -> rows(list).contains("满 30 元可用"));
        List<String> rows = rows(list);
        // Before redeeming, the list holds the 100-yuan voucher but not the 20-yuan one that the
        // code adds.
        assertTrue(rows.toString(), rows.contains("满 100 元可用") && !rows.contains("满 20 元可用"));
        // a book's list offers no 去书城
        assertFalse(Screens.texts(vouchers.getWindow().getDecorView()).contains("去书城"));

        ((EditText) vouchers.findViewById(R.id.et_book_voucher)).setText("GIFT2026");
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        // The failure message carries the latest toast and the rows, so a rejected code shows why
        // in the report.
        assertTrue(ShadowToast.getTextOfLatestToast() + rows(list), Screens.waitFor(() -> rows(list).contains("满 20 元可用")));
        Screens.print("vouchers", vouchers.getWindow().getDecorView());

        ((EditText) vouchers.findViewById(R.id.et_book_voucher)).setText("GIFT2026");
        // Redeeming the same code a second time in the same test must give the 兑换码已使用 toast and
        // not a second voucher.
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        assertTrue(Screens.waitFor(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void myVouchersFromTheMeTabOfferTheBookStore() {
        signIn("doctor", "secret1");
        // Signed in, the main tabs start and the Me tab is selected, and the voucher item is
        // waited for before it is clicked.
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_user_info).performClick();
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.item_book_voucher).isShown()));
        main.findViewById(R.id.item_book_voucher).performClick();
        BookVoucherListActivity vouchers = open(main, BookVoucherListActivity.class);
        assertTrue(Screens.waitFor(() -> rows(vouchers.findViewById(R.id.listView)).contains("满 30 元可用")));
        // Opened from the Me tab rather than from a book, the list offers 去书城.
        assertTrue(Screens.print("my vouchers", vouchers.getWindow().getDecorView()).contains("去书城"));
        // A positive height checks that the buy-books panel was really laid out, beyond just being
        // marked visible.
        assertTrue(vouchers.findViewById(R.id.panel_buy_books).getHeight() > 0);
    }

    @Test
    public void vipPageShowsPlansAndAnUnpaidOrderUnlocksNothing() {
        BookDetailsActivity detail = openDetail(0, "内科临床思维");
        detail.findViewById(R.id.tv_button_vip).performClick();
        OpenVIPActivity vip = open(detail, OpenVIPActivity.class);
        // shows returns the screen's texts, which the 开通VIP check below reuses.
        List<String> texts = shows(vip, "会员可免费阅读全部图书");
        Screens.print("vip", vip.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("开通VIP"));
        // a finger on the second plan's box picks that plan in place of the first
        ViewGroup plans = vip.findViewById(R.id.price_list);
        // Each plan row has its own checkBox, found within that row's child so the two boxes stay
        // apart.
        CheckBox first = plans.getChildAt(0).findViewById(R.id.checkBox);
        CheckBox second = plans.getChildAt(1).findViewById(R.id.checkBox);
        // the plans stand one under another, each across the page
        assertTrue(plans.getChildAt(1).getTop() >= plans.getChildAt(0).getBottom());
        Taps.touch(second);
        assertTrue(second.isChecked() && !first.isChecked());
        // the pay buttons lie below the plans, and a finger's drag brings them into the window
        Taps.drag(plans, plans.getHeight());
        Taps.touch(vip.findViewById(R.id.tv_pay_with_alipay));
        assertTrue(Screens.waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the failed payment the VIP page stays open instead of finishing.
        assertFalse(vip.isFinishing());
    }
}
