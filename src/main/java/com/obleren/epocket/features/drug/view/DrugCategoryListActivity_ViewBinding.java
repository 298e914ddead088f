/*
 * Looks up the tab strip and view pager in DrugCategoryListActivity's layout and stores them into
 * its fields, throwing if either id is missing or has the wrong type. No click listeners are
 * attached, so unbind only nulls the two fields and refuses a second call.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class DrugCategoryListActivity_ViewBinding implements Unbinder {
  private DrugCategoryListActivity target;

  public DrugCategoryListActivity_ViewBinding(DrugCategoryListActivity target) {
    // The decor view is the search root, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DrugCategoryListActivity_ViewBinding(DrugCategoryListActivity target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DrugCategoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
