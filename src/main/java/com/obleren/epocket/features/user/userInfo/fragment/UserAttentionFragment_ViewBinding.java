/*
 * Connects the fragment's root layout, list, empty view and network-error view to views in its
 * inflated layout, and releases them on unbind. Each view is found by id with
 * Utils.findRequiredViewAsType, which throws if the id is absent or the class differs. unbind
 * clears the target first and then each field, so a second call throws IllegalStateException.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class UserAttentionFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private UserAttentionFragment target;

  @UiThread
  public UserAttentionFragment_ViewBinding(UserAttentionFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_attention, "field 'rootView'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_userinfo_attention, "field 'listView'", EPocketRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyView'", LinearLayout.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'netErrorView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAttentionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment fields are nulled after this, so its view-state methods must not run once
    // bindings are cleared.
    this.target = null;

    target.rootView = null;
    target.listView = null;
    target.emptyView = null;
    target.netErrorView = null;
  }
}
