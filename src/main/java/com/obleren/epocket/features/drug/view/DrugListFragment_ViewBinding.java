/*
 * Fills DrugListFragment's list field from the root view passed to ButterKnife.bind and clears it
 * on unbind.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class DrugListFragment_ViewBinding implements Unbinder {
  private DrugListFragment target;

  /**
   * Only the view-root form exists, as the fragment supplies its own inflated root.
   */
  @UiThread
  public DrugListFragment_ViewBinding(DrugListFragment target, View source) {
    this.target = target;

    target.mDrugLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mDrugLv'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugListFragment target = this.target;
    // Unbinding twice throws, as the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrugLv = null;
  }
}
