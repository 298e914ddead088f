/*
 * Copies six views out of an inflated layout into a UserHistoryFragment's fields and later clears
 * them again. The constructor binds all of them at once, and unbind may run only once after that,
 * when the views are dropped.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class UserHistoryFragment_ViewBinding implements Unbinder {
  private UserHistoryFragment target;

  /**
   * Each lookup throws if its id is absent from source or if the view has a different class, so
   * the layout must hold all six ids with these types.
   */
  public UserHistoryFragment_ViewBinding(UserHistoryFragment target, View source) {
    this.target = target;

    target.historyRoot = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'historyRoot'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.userInfo_recycler_view, "field 'recyclerView'", EPocketRecyclerView.class);
    target.typeContainer = Utils.findRequiredViewAsType(source, R.id.type_container, "field 'typeContainer'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyView'", LinearLayout.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'netErrorView'", LinearLayout.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time_view, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserHistoryFragment target = this.target;
    // A second unbind finds target already null and fails instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyRoot = null;
    target.recyclerView = null;
    target.typeContainer = null;
    target.emptyView = null;
    target.netErrorView = null;
    target.timeView = null;
  }
}
