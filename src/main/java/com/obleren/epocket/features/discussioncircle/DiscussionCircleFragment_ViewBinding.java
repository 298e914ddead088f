/*
 * Binds the fragment's title_container view to mTitleContainer; findRequiredView fails if the view
 * is absent. unbind clears the field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.obleren.epocket.features.discussioncircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DiscussionCircleFragment_ViewBinding implements Unbinder {
  private DiscussionCircleFragment target;

  public DiscussionCircleFragment_ViewBinding(DiscussionCircleFragment target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTitleContainer'");
  }

  @Override
  public void unbind() {
    DiscussionCircleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleContainer = null;
  }
}
