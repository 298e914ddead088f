/*
 * Looks up the required LinearLayout with id panel_root under a source view, the window's decor
 * view when none is given, and stores it in the activity's panelRoot; unbind drops that reference
 * and the target, and a second unbind throws IllegalStateException.
 */
package com.obleren.epocket.features.book.top;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class BookTopActivity_ViewBinding implements Unbinder {
  private BookTopActivity target;

  public BookTopActivity_ViewBinding(BookTopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookTopActivity_ViewBinding(BookTopActivity target, View source) {
    this.target = target;

    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BookTopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelRoot = null;
  }
}
