/*
 * Connects the fragment's two annotated view fields to their views. The constructor looks up the
 * cover view and the list view in source and assigns them into the fragment's package-visible
 * fields; the lookups are required and typed by class, so a missing id or a view of the wrong type
 * stops the binding. unbind sets those fields back to null and can run only once.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

public class LiteratureListByKeyWordFragment_ViewBinding implements Unbinder {
  private LiteratureListByKeyWordFragment target;

  @UiThread
  public LiteratureListByKeyWordFragment_ViewBinding(LiteratureListByKeyWordFragment target,
      View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", EPocketCoverView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiteratureListByKeyWordFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.listView = null;
  }
}
