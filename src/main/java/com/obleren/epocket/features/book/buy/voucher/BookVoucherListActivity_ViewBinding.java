/*
 * Looks up the list and the buy-books panel in the activity's view tree and stores them in its
 * fields. It also routes panel taps to showBookStore through a debouncing listener. unbind undoes
 * all of this and may run only once.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class BookVoucherListActivity_ViewBinding implements Unbinder {
  private BookVoucherListActivity target;

  private View panelBuyBooksView;

  public BookVoucherListActivity_ViewBinding(BookVoucherListActivity target) {
    // The window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public BookVoucherListActivity_ViewBinding(final BookVoucherListActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, and the message names the field.
    target.mVoucherLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mVoucherLv'", XslRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.panel_buy_books, "field 'panelBuyBooks' and method 'showBookStore'");
    target.panelBuyBooks = Utils.castView(view, R.id.panel_buy_books, "field 'panelBuyBooks'", LinearLayout.class);
    panelBuyBooksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBookStore();
      }
    });
  }

  @Override
  public void unbind() {
    BookVoucherListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoucherLv = null;
    target.panelBuyBooks = null;

    // Dropping the listener stops the panel from holding the activity after unbind.
    panelBuyBooksView.setOnClickListener(null);
    panelBuyBooksView = null;
  }
}
