/*
 * Binds FavDrugListActivity's listView to mFavLv, searching the window's decor view when no root
 * is given, and clears that field on unbind, which throws if called a second time.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class FavDrugListActivity_ViewBinding implements Unbinder {
  private FavDrugListActivity target;

  public FavDrugListActivity_ViewBinding(FavDrugListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FavDrugListActivity_ViewBinding(FavDrugListActivity target, View source) {
    this.target = target;

    // The view must exist and be a RefreshListView, or the lookup fails at once.
    target.mFavLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mFavLv'", RefreshListView.class);
  }

  @Override
  public void unbind() {
    FavDrugListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavLv = null;
  }
}
