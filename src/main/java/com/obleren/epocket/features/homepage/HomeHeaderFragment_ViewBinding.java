package com.obleren.epocket.features.homepage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.CirclePageIndicator;

public class HomeHeaderFragment_ViewBinding implements Unbinder {
  private HomeHeaderFragment target;

  public HomeHeaderFragment_ViewBinding(HomeHeaderFragment target, View source) {
    this.target = target;

    target.categoryPager = Utils.findRequiredViewAsType(source, R.id.category_pager, "field 'categoryPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    HomeHeaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPager = null;
    target.pageIndicator = null;
  }
}
