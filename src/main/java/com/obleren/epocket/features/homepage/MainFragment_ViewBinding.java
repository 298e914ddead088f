/*
 * Binds the fragment's six view fields to their views by resource id, checking each one's type,
 * and fails if any required view is missing. unbind() nulls all six fields and throws if called a
 * second time.
 */
package com.obleren.epocket.features.homepage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.google.android.material.appbar.AppBarLayout;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.epocket.widget.VerticalScrollTextView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.homeHeader = Utils.findRequiredViewAsType(source, R.id.home_header, "field 'homeHeader'", FrameLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_feed, "field 'recyclerView'", EPocketRecyclerView.class);
    target.searchScrollView = Utils.findRequiredViewAsType(source, R.id.tv_search_scroll, "field 'searchScrollView'", VerticalScrollTextView.class);
    target.pageSearch = Utils.findRequiredViewAsType(source, R.id.layout_home_page_search, "field 'pageSearch'", LinearLayout.class);
    target.tvAiChatEntry = Utils.findRequiredViewAsType(source, R.id.tv_ai_chat_entry, "field 'tvAiChatEntry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, and code that runs later, such as
    // showError, must check for that.
    target.homeHeader = null;
    target.appbar = null;
    target.recyclerView = null;
    target.searchScrollView = null;
    target.pageSearch = null;
    target.tvAiChatEntry = null;
  }
}
