/*
 * Binds UserCollectFragment's view fields from an inflated layout and clears them again, serving
 * as the Unbinder that the fragment keeps after ButterKnife.bind. The constructor looks up each
 * required view by id and checks its type. unbind sets every field back to null, so the fragment's
 * null checks can tell that the view is gone.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class UserCollectFragment_ViewBinding implements Unbinder {
  private UserCollectFragment target;

  /**
   * Fails at lookup if any of the seven ids is missing from source or belongs to a view of another
   * type.
   */
  public UserCollectFragment_ViewBinding(UserCollectFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'rootView'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.userInfo_recycler_view, "field 'recyclerView'", EPocketRecyclerView.class);
    target.typeContainer = Utils.findRequiredViewAsType(source, R.id.type_container, "field 'typeContainer'", RecyclerView.class);
    target.drugView = Utils.findRequiredViewAsType(source, R.id.drug_View, "field 'drugView'", RelativeLayout.class);
    target.drugEdit = Utils.findRequiredViewAsType(source, R.id.tv_drug_edit, "field 'drugEdit'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyView'", LinearLayout.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'netErrorView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserCollectFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.recyclerView = null;
    target.typeContainer = null;
    target.drugView = null;
    target.drugEdit = null;
    target.emptyView = null;
    target.netErrorView = null;
  }
}
