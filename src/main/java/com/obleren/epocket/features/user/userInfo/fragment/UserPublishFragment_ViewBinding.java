/*
 * Looks up four views in a UserPublishFragment's layout by id, stores them in its fields, and
 * nulls them again on unbind, which the fragment calls from onDestroyView.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class UserPublishFragment_ViewBinding implements Unbinder {
  private UserPublishFragment target;

  /**
   * Each lookup throws if the id is missing or the view has a different class, so binding succeeds
   * only when all four are present.
   */
  public UserPublishFragment_ViewBinding(UserPublishFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.publish_root_view, "field 'rootView'", RelativeLayout.class);
    target.publishRecyclerView = Utils.findRequiredViewAsType(source, R.id.userPublish_recycler_view, "field 'publishRecyclerView'", EPocketRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyView'", LinearLayout.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'netErrorView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserPublishFragment target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.publishRecyclerView = null;
    target.emptyView = null;
    target.netErrorView = null;
  }
}
