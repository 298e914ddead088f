/*
 * Wires FavoriteLiteratureActivity's tab strip and pager fields to views found by id, in
 * ButterKnife's Unbinder form. The constructor looks the views up under a root view, by default
 * the window's decor view, and unbind sets both fields back to null. The string passed with each
 * lookup names the field in the error raised when a required view is missing or has the wrong
 * type.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class FavoriteLiteratureActivity_ViewBinding implements Unbinder {
  private FavoriteLiteratureActivity target;

  public FavoriteLiteratureActivity_ViewBinding(FavoriteLiteratureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FavoriteLiteratureActivity_ViewBinding(FavoriteLiteratureActivity target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.favorite_literature_tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.favorite_literature_tab_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FavoriteLiteratureActivity target = this.target;
    // unbind can run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
