/*
 * Binds the activity's listView and mRootView fields to views found by id under a source view, and
 * clears them again on unbind.
 */
package com.obleren.epocket.features.calculate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class CalculateListActivity_ViewBinding implements Unbinder {

  private CalculateListActivity target;

  public CalculateListActivity_ViewBinding(CalculateListActivity target) {
    // This form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CalculateListActivity_ViewBinding(CalculateListActivity target, View source) {
    this.target = target;

    // A missing view fails here, and the quoted field text names it in the error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", XslRefreshListView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    CalculateListActivity target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mRootView = null;
  }
}
