package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Connects SearchAllFragment's annotated fields to views found in its inflated layout, and routes
 * clicks on banner_close to the fragment's onClick. unbind reverses both steps and may run only
 * once. After unbinding, the fragment's view fields are null, which its callbacks check before
 * touching any view.
 */
public class SearchAllFragment_ViewBinding implements Unbinder {
  private SearchAllFragment target;

  /**
   * The close view is kept so that unbind can remove its click listener.
   */
  private View bannerCloseView;

  public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type, so a
    // layout change fails at bind time rather than later as a null dereference.
    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.emptylayout, "field 'historyView'", SearchHistoryView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.search_default_layout, "field 'defaultView'", SearchDefaultView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", RelativeLayout.class);
    target.bannerTips = Utils.findRequiredViewAsType(source, R.id.search_no_network_banner_tips, "field 'bannerTips'", TextView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", SearchCoverView.class);
    target.mSearchFilterView = Utils.findRequiredViewAsType(source, R.id.view_search_filter, "field 'mSearchFilterView'", SearchFilterView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pullLayout, "field 'refreshLayout'", RefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.banner_close, "method 'onClick'");
    bannerCloseView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchAllFragment target = this.target;
    // A second unbind throws instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultList = null;
    target.historyView = null;
    target.defaultView = null;
    target.banner = null;
    target.bannerTips = null;
    target.coverView = null;
    target.mSearchFilterView = null;
    target.refreshLayout = null;

    // Removing the listener stops the close view from holding a reference to the fragment after
    // unbinding.
    bannerCloseView.setOnClickListener(null);
    bannerCloseView = null;
  }
}
