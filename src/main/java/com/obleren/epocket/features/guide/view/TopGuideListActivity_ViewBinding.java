/*
 * Looks up the top guide list's refreshable list and cover view from the window decor view or a
 * given root, failing if either id is missing. unbind clears both fields, and calling it twice
 * throws.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

public class TopGuideListActivity_ViewBinding implements Unbinder {
  private TopGuideListActivity target;

  public TopGuideListActivity_ViewBinding(TopGuideListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopGuideListActivity_ViewBinding(TopGuideListActivity target, View source) {
    this.target = target;

    // The list id is the generic listView, resolved within whichever root the constructor was
    // given.
    target.mGuideLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mGuideLv'", RefreshListView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", EPocketCoverView.class);
  }

  @Override
  public void unbind() {
    TopGuideListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideLv = null;
    target.coverView = null;
  }
}
