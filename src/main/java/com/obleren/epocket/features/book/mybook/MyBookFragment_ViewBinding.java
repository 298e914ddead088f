/*
 * Connects MyBookFragment's annotated view fields and three click handlers to the inflated layout.
 * The constructor looks up each view by id and fails if a required view is missing or has the
 * wrong type. It wraps the cancel, select-all and delete clicks in debouncing listeners that call
 * the fragment's handler methods. It keeps those three views so that unbind can null every
 * fragment field, detach the listeners and drop its own references. unbind works once; a second
 * call throws.
 */
package com.obleren.epocket.features.book.mybook;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class MyBookFragment_ViewBinding implements Unbinder {
  private MyBookFragment target;

  /**
   * The views that carry click listeners are kept here so unbind can still clear their listeners
   * after the fragment fields are nulled.
   */
  private View tvCancelSelectView;

  private View tvSelectAllView;

  private View panelDeleteView;

  @UiThread
  public MyBookFragment_ViewBinding(final MyBookFragment target, View source) {
    this.target = target;

    View view;
    target.buyBookLayout = Utils.findRequiredViewAsType(source, R.id.layout_buy_book, "field 'buyBookLayout'", LinearLayout.class);
    target.bookList = Utils.findRequiredViewAsType(source, R.id.my_book_list, "field 'bookList'", EPocketRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_no_books, "field 'emptyLayout'", LinearLayout.class);
    target.imageNotice = Utils.findRequiredViewAsType(source, R.id.image_view_notice, "field 'imageNotice'", ImageView.class);
    // A view needing both a field and a click handler is found once and then cast. The description
    // string names both for the error message.
    view = Utils.findRequiredView(source, R.id.tv_cancel_select, "field 'tvCancelSelect' and method 'onCancelEditClick'");
    target.tvCancelSelect = Utils.castView(view, R.id.tv_cancel_select, "field 'tvCancelSelect'", TextView.class);
    tvCancelSelectView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so one tap
    // does not reach onCancelEditClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onSelectAllClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.panelEditHeader = Utils.findRequiredViewAsType(source, R.id.panel_edit_header, "field 'panelEditHeader'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.panel_delete, "field 'panelDelete' and method 'onDeleteBookClick'");
    target.panelDelete = Utils.castView(view, R.id.panel_delete, "field 'panelDelete'", LinearLayout.class);
    panelDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBookClick();
      }
    });
    target.goLogin = Utils.findRequiredViewAsType(source, R.id.go_login, "field 'goLogin'", Button.class);
    target.emptyViewHint = Utils.findRequiredViewAsType(source, R.id.empty_view_hint, "field 'emptyViewHint'", TextView.class);
  }

  @Override
  public void unbind() {
    MyBookFragment target = this.target;
    // target doubles as the bound flag: it is null after the first unbind, so a repeated call
    // fails here instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyBookLayout = null;
    target.bookList = null;
    target.emptyLayout = null;
    target.imageNotice = null;
    target.tvCancelSelect = null;
    target.tvSelectAll = null;
    target.tvSelectCount = null;
    target.panelEditHeader = null;
    target.panelDelete = null;
    target.goLogin = null;
    target.emptyViewHint = null;

    // Removing the listeners breaks the view-to-fragment link that the anonymous handlers hold
    // through target.
    tvCancelSelectView.setOnClickListener(null);
    tvCancelSelectView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    panelDeleteView.setOnClickListener(null);
    panelDeleteView = null;
  }
}
