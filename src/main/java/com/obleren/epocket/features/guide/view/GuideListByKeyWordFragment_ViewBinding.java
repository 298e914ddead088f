/*
 * Binds the fragment's cover view and refresh list to views found by id under the given root, and
 * clears them again on unbind. The constructor fails if either view is missing or has the wrong
 * type. unbind works only once: it nulls target, so a second call throws.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

public class GuideListByKeyWordFragment_ViewBinding implements Unbinder {
  private GuideListByKeyWordFragment target;

  public GuideListByKeyWordFragment_ViewBinding(GuideListByKeyWordFragment target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", EPocketCoverView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RefreshListView.class);
  }

  @Override
  public void unbind() {
    GuideListByKeyWordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.listView = null;
  }
}
