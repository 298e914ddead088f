/*
 * Attaches the activity's annotated view fields by looking up each id in a source view, and
 * detaches them again in unbind. The one-argument constructor uses the window's decor view as the
 * source, so the layout must already be set. A missing id, or a view of the wrong class, makes the
 * lookup throw.
 */
package com.obleren.epocket.features.book.category;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class BookCategoryActivity_ViewBinding implements Unbinder {
  private BookCategoryActivity target;

  public BookCategoryActivity_ViewBinding(BookCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookCategoryActivity_ViewBinding(BookCategoryActivity target, View source) {
    this.target = target;

    target.mPanelBookCategory =
        Utils.findRequiredViewAsType(source, R.id.panel_book_category, "field 'mPanelBookCategory'",
            LinearLayout.class);
    target.mPanelBookType =
        Utils.findRequiredViewAsType(source, R.id.panel_book_type, "field 'mPanelBookType'",
            LinearLayout.class);
    target.mPanelMenuArea =
        Utils.findRequiredViewAsType(source, R.id.panel_menu_area, "field 'mPanelMenuArea'",
            LinearLayout.class);
    target.mTvCatalog =
        Utils.findRequiredViewAsType(source, R.id.text_book_shore_catalog, "field 'mTvCatalog'",
            TextView.class);
    target.mTvBookType =
        Utils.findRequiredViewAsType(source, R.id.tv_book_type, "field 'mTvBookType'",
            TextView.class);
    target.mBookLv =
        Utils.findRequiredViewAsType(source, R.id.listView, "field 'mBookLv'",
            RefreshListView.class);
    // The divider is bound as a plain View, so no type check applies to it.
    target.viewPartingLine = Utils.findRequiredView(source, R.id.view_parting_line, "field 'viewPartingLine'");
  }

  @Override
  public void unbind() {
    // The binding can be cleared only once: a second unbind finds target null and throws. After
    // unbind, every bound field on the activity is null.
    BookCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPanelBookCategory = null;
    target.mPanelBookType = null;
    target.mPanelMenuArea = null;
    target.mTvCatalog = null;
    target.mTvBookType = null;
    target.mBookLv = null;
    target.viewPartingLine = null;
  }
}
