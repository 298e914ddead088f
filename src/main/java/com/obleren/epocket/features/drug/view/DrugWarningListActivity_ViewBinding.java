/*
 * Binds DrugWarningListActivity's list field to the drug_warning_list view and clears it on
 * unbind.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class DrugWarningListActivity_ViewBinding implements Unbinder {
  private DrugWarningListActivity target;

  @UiThread
  public DrugWarningListActivity_ViewBinding(DrugWarningListActivity target) {
    // Uses the window's decor view as the root for the id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrugWarningListActivity_ViewBinding(DrugWarningListActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing or is not a
    // XslRefreshListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.drug_warning_list, "field 'listView'", XslRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugWarningListActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
