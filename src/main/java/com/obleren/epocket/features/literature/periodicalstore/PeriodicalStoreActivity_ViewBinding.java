/*
 * Fills the store activity's tab strip and pager fields by looking them up by id, failing if
 * either view is missing or has the wrong type. The one-argument constructor searches the window's
 * decor view. `unbind` nulls both fields and throws if called a second time, since the target
 * reference is cleared on the first call.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class PeriodicalStoreActivity_ViewBinding implements Unbinder {
  private PeriodicalStoreActivity target;

  public PeriodicalStoreActivity_ViewBinding(PeriodicalStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PeriodicalStoreActivity_ViewBinding(PeriodicalStoreActivity target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.book_tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.book_tab_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PeriodicalStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
