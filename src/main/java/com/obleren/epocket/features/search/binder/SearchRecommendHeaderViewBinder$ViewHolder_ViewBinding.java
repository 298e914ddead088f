/*
 * Attaches the header row's "more" TextView to its ViewHolder on construction and detaches it on
 * unbind.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class SearchRecommendHeaderViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchRecommendHeaderViewBinder.ViewHolder target;

  public SearchRecommendHeaderViewBinder$ViewHolder_ViewBinding(
      SearchRecommendHeaderViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Throws if tv_search_moreRecom is missing from the layout or is not a TextView.
    target.tvMoreRecom = Utils.findRequiredViewAsType(source, R.id.tv_search_moreRecom, "field 'tvMoreRecom'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchRecommendHeaderViewBinder.ViewHolder target = this.target;
    // unbind works once: a second call finds target cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMoreRecom = null;
  }
}
