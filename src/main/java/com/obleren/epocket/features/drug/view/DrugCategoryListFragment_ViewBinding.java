/*
 * Binds DrugCategoryListFragment's list field to the R.id.listView view under the given root, and
 * clears the field on unbind. findRequiredViewAsType fails if that view is missing or is not a
 * RefreshListView.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class DrugCategoryListFragment_ViewBinding implements Unbinder {
  private DrugCategoryListFragment target;

  @UiThread
  public DrugCategoryListFragment_ViewBinding(DrugCategoryListFragment target, View source) {
    this.target = target;

    target.mDrugLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mDrugLv'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugCategoryListFragment target = this.target;
    // unbind may run only once: after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrugLv = null;
  }
}
