/*
 * Connects LiteratureListActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each view by id, casting it where a type is given, and stores it into the
 * activity's fields. It routes btn_loader clicks to retry and panel_search clicks to showSearch
 * through DebouncingOnClickListener. It keeps those two views so that unbind can later remove
 * their listeners and null every field.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obleren.epocket.widget.FollowButton;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

public class LiteratureListActivity_ViewBinding implements Unbinder {
  private LiteratureListActivity target;

  private View btnLoaderView;

  private View panelSearchView;

  public LiteratureListActivity_ViewBinding(LiteratureListActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LiteratureListActivity_ViewBinding(final LiteratureListActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field or method, so a failed required lookup reports which
    // binding broke.
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.periodical_list, "field 'refreshRecyclerView'", RefreshRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.obleren.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mHeaderView = Utils.findRequiredView(source, R.id.panel_periodical_header, "field 'mHeaderView'");
    target.periodicalImage = Utils.findRequiredViewAsType(source, R.id.periodical_image_detail, "field 'periodicalImage'", ImageView.class);
    target.periodicalName = Utils.findRequiredViewAsType(source, R.id.periodical_name, "field 'periodicalName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.obleren.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", FollowButton.class);
    target.periodicalFactor = Utils.findRequiredViewAsType(source, R.id.periodical_factor, "field 'periodicalFactor'", TextView.class);
    target.layoutNetworkError = Utils.findRequiredView(source, R.id.layout_network_err, "field 'layoutNetworkError'");
    target.periodicalSubscribeNumber = Utils.findRequiredViewAsType(source, R.id.periodical_subscribe_number, "field 'periodicalSubscribeNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_loader, "method 'retry'");
    btnLoaderView = view;
    // The debouncing listener limits rapid repeat taps, so retry runs once per burst of clicks
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_search, "method 'showSearch'");
    panelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSearch();
      }
    });
  }

  @Override
  public void unbind() {
    LiteratureListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshRecyclerView = null;
    target.toolbar = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbar = null;
    target.mHeaderView = null;
    target.periodicalImage = null;
    target.periodicalName = null;
    target.tvTitle = null;
    target.btnFollow = null;
    target.periodicalFactor = null;
    target.layoutNetworkError = null;
    target.periodicalSubscribeNumber = null;

    // Listeners are removed through the saved views, because the target's fields no longer
    // reference them.
    btnLoaderView.setOnClickListener(null);
    btnLoaderView = null;
    panelSearchView.setOnClickListener(null);
    panelSearchView = null;
  }
}
