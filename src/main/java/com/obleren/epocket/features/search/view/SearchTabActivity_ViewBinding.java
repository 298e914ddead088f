/*
 * Looks up six views of SearchTabActivity's layout by id, stores them in the activity's fields,
 * and clears those fields again when unbind is called. The one-argument constructor searches from
 * the window's decor view, so it must run after the activity has set its content view.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class SearchTabActivity_ViewBinding implements Unbinder {
  private SearchTabActivity target;

  public SearchTabActivity_ViewBinding(SearchTabActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchTabActivity_ViewBinding(SearchTabActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. A layout change
    // therefore fails at bind time instead of leaving a null field.
    target.searchEditBox = Utils.findRequiredViewAsType(source, R.id.main_search_edit, "field 'searchEditBox'", AutoCompleteTextView.class);
    target.ivDelSearch = Utils.findRequiredViewAsType(source, R.id.main_search_edit_delete_btn, "field 'ivDelSearch'", ImageView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.main_search_button, "field 'btnSearch'", Button.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SearchTabActivity target = this.target;
    // A second unbind throws instead of doing nothing, and clearing target first marks this
    // binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditBox = null;
    target.ivDelSearch = null;
    target.btnSearch = null;
    target.layoutSearch = null;
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
