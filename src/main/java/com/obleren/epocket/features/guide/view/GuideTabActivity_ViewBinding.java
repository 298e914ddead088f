/*
 * Wires the guide tab activity's tab strip and no-scroll pager from its window decor view or from
 * a given root, and clears them on unbind. A second unbind throws because the target reference is
 * already null.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.widget.NoScrollViewPager;

public class GuideTabActivity_ViewBinding implements Unbinder {
  private GuideTabActivity target;

  public GuideTabActivity_ViewBinding(GuideTabActivity target) {
    // Binding to the decor view lets the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public GuideTabActivity_ViewBinding(GuideTabActivity target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.book_tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_tab_view_pager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    GuideTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
