/*
 * Binds SearchDefaultView's annotated fields to views found by id, and clears them again on
 * unbind. ButterKnife.bind(this, view) in SearchDefaultView.initView reaches the two-argument
 * constructor, with the inflated layout as the source; the one-argument form searches the target
 * view itself.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.FlowLayout;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

public class SearchDefaultView_ViewBinding implements Unbinder {
  private SearchDefaultView target;

  @UiThread
  public SearchDefaultView_ViewBinding(SearchDefaultView target) {
    this(target, target);
  }

  @UiThread
  public SearchDefaultView_ViewBinding(SearchDefaultView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the message
    // names the quoted field.
    target.searchHisView = Utils.findRequiredViewAsType(source, R.id.ll_searchHis_view, "field 'searchHisView'", LinearLayout.class);
    target.searchClear = Utils.findRequiredViewAsType(source, R.id.tv_search_clear, "field 'searchClear'", ImageView.class);
    target.fblSearchHistory = Utils.findRequiredViewAsType(source, R.id.fl_search_history, "field 'fblSearchHistory'", FlowLayout.class);
    target.tvSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvSearchHistory'", TextView.class);
    target.searchRecomView = Utils.findRequiredViewAsType(source, R.id.ll_searchRecom_view, "field 'searchRecomView'", LinearLayout.class);
    target.rlvSearchRecommend = Utils.findRequiredViewAsType(source, R.id.rlv_search_recommend, "field 'rlvSearchRecommend'", RefreshRecyclerView.class);
    target.moreRecom = Utils.findRequiredViewAsType(source, R.id.tv_search_moreRecom, "field 'moreRecom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDefaultView target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than quietly run again;
    // after unbind the view's bound fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHisView = null;
    target.searchClear = null;
    target.fblSearchHistory = null;
    target.tvSearchHistory = null;
    target.searchRecomView = null;
    target.rlvSearchRecommend = null;
    target.moreRecom = null;
  }
}
