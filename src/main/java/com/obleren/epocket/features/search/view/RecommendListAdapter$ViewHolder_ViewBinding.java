/*
 * Connects RecommendListAdapter.ViewHolder's title, publisher and cover fields to views found in a
 * row's layout, and clears them again in unbind. Construction must happen after the row view is
 * inflated, and unbind may run only once.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class RecommendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.ViewHolder target;

  public RecommendListAdapter$ViewHolder_ViewBinding(RecommendListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a broken layout
    // fails when the row is bound.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_recom_list_title, "field 'title'", TextView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.tv_recom_list_publisher, "field 'publisher'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.img_recom_list_cover, "field 'cover'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecommendListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.publisher = null;
    target.cover = null;
  }
}
