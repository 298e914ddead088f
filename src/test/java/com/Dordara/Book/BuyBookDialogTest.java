/*
 * Opens BuyBookDialog with the book's extras and no signed-in user. It checks the labels built
 * from those extras and that the credit and voucher choices are disabled. It then submits and
 * expects the dialog to finish with result code 10, leaving the purchase to the caller.
 */
package com.Dordara.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Dordara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The old store's buy dialog: shows the book and its prices from the extras; signed out, credits and
 * vouchers are off and Alipay hands the choice back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBookDialogTest {

    @Test
    public void showsTheBookAndHandsBackAlipayWhenSignedOut() {
        // creditOfBook and totalCredit go in as ints, priceOfBook and bookID as strings. In the
        // labels below, 100 and 30 are joined into one price line and 50 fills the owned-credit
        // line.
        Intent intent = new Intent().putExtra("bookName", "内科学").putExtra("creditOfBook", 100)
                .putExtra("priceOfBook", "30").putExtra("totalCredit", 50).putExtra("bookID", "7");
        BuyBookDialog dialog = Robolectric.buildActivity(BuyBookDialog.class, intent).setup().get();

        assertEquals("内科学", ((TextView) dialog.findViewById(R.id.show_buy_book_name)).getText().toString());
        assertEquals("价格：100积分 / 30元", ((TextView) dialog.findViewById(R.id.show_buy_book_credit)).getText().toString());
        assertEquals("您有50积分", ((TextView) dialog.findViewById(R.id.have_credit_num)).getText().toString());
        // Both stay disabled while signed out, even though a credit balance of 50 is passed in.
        assertFalse(dialog.findViewById(R.id.credit_pay).isEnabled());
        assertFalse(dialog.findViewById(R.id.ticket_pay).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buy_book_notice).getVisibility());

        // Submitting does not pay inside the dialog: it finishes at once and sets result code 10
        // for the calling activity to handle.
        dialog.findViewById(R.id.buy_book_submit).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(10, Shadows.shadowOf(dialog).getResultCode());
    }
}
