/*
 * Connects the fragment's four bound fields to views in the inflated layout, found by resource id.
 * The constructor assigns the list, the empty panel, the login panel and the login button, and
 * fails if a required view is missing or has the wrong type. unbind clears the same fields and
 * drops the target reference, so a second call throws instead of doing nothing.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class FavListFragment_ViewBinding implements Unbinder {
  private FavListFragment target;

  public FavListFragment_ViewBinding(FavListFragment target, View source) {
    this.target = target;

    target.mFavLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mFavLv'", RefreshListView.class);
    target.panelEmptyArea = Utils.findRequiredView(source, R.id.panel_empty_area, "field 'panelEmptyArea'");
    target.panelLoginArea = Utils.findRequiredView(source, R.id.panel_login, "field 'panelLoginArea'");
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
  }

  @Override
  public void unbind() {
    FavListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavLv = null;
    target.panelEmptyArea = null;
    target.panelLoginArea = null;
    target.btnLogin = null;
  }
}
