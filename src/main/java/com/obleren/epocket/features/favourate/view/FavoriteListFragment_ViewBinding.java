/*
 * Connects the fragment's three bound fields, the result list, the refresh layout and the empty
 * panel, to views found by id in the inflated layout. It fails when a required view is missing or
 * has the wrong type. unbind sets them to null and drops the target, so calling it twice throws.
 * The fragment's null checks on these fields depend on that clearing.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class FavoriteListFragment_ViewBinding implements Unbinder {
  private FavoriteListFragment target;

  public FavoriteListFragment_ViewBinding(FavoriteListFragment target, View source) {
    this.target = target;

    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pullLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.panelEmptyArea = Utils.findRequiredView(source, R.id.panel_empty_area, "field 'panelEmptyArea'");
  }

  @Override
  public void unbind() {
    FavoriteListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultList = null;
    target.refreshLayout = null;
    target.panelEmptyArea = null;
  }
}
