/*
 * Connects SearchRecommendListActivity's view fields to views in its layout. The one-argument
 * constructor uses the activity window's decor view as the source. The two-argument constructor
 * looks up each required view by id and casts it to the field's type. unbind clears those fields
 * and the stored target, and throws if it is called a second time.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obleren.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class SearchRecommendListActivity_ViewBinding implements Unbinder {
  private SearchRecommendListActivity target;

  public SearchRecommendListActivity_ViewBinding(SearchRecommendListActivity target) {
    // Looking views up from the decor view only works after the activity has called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SearchRecommendListActivity_ViewBinding(SearchRecommendListActivity target, View source) {
    this.target = target;

    // toolbar and tv_title use com.obleren.R ids and the other fields use com.Dordara.R,
    // matching the @BindView annotations.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredViewAsType throws when the id is absent from the source or the view is not of
    // the requested type.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, com.Dordara.R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, com.Dordara.R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.epRecyclerView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.recommend_list, "field 'epRecyclerView'", EPocketRecyclerView.class);
    target.layoutNetworkError = Utils.findRequiredViewAsType(source, com.Dordara.R.id.layout_network_err, "field 'layoutNetworkError'", RelativeLayout.class);
    target.btnLoader = Utils.findRequiredViewAsType(source, com.Dordara.R.id.btn_loader, "field 'btnLoader'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before nulling the field, so the activity's fields can still be
    // cleared after the binding drops its reference.
    SearchRecommendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbar = null;
    target.tvTitle = null;
    target.epRecyclerView = null;
    target.layoutNetworkError = null;
    target.btnLoader = null;
  }
}
