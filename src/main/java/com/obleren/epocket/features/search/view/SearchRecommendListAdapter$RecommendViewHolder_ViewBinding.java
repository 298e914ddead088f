/*
 * Fills a RecommendViewHolder's four view fields by id from the row view, and clears them again in
 * unbind, which rejects a second call.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class SearchRecommendListAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  private SearchRecommendListAdapter.RecommendViewHolder target;

  public SearchRecommendListAdapter$RecommendViewHolder_ViewBinding(
      SearchRecommendListAdapter.RecommendViewHolder target, View source) {
    this.target = target;

    // This itemView is the holder's own RelativeLayout field; inside RecommendViewHolder it hides
    // the ViewHolder field of the same name.
    target.itemView = Utils.findRequiredViewAsType(source, R.id.rl_search_recommend_item, "field 'itemView'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_recom_title, "field 'title'", TextView.class);
    target.isNew = Utils.findRequiredViewAsType(source, R.id.tv_recom_new, "field 'isNew'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_recom_content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchRecommendListAdapter.RecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.title = null;
    target.isNew = null;
    target.content = null;
  }
}
