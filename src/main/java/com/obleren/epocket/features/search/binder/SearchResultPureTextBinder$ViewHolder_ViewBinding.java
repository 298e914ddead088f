/*
 * Finds the container, the title, the two description lines and the tag of
 * SearchResultPureTextBinder.ViewHolder in an inflated row, and stores them in the holder; unbind
 * nulls them again. ButterKnife.bind in the holder's constructor creates this object, so setValue
 * can rely on all five fields being set.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

public class SearchResultPureTextBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultPureTextBinder.ViewHolder target;

  @UiThread
  public SearchResultPureTextBinder$ViewHolder_ViewBinding(SearchResultPureTextBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has the wrong type, so the row fails when it is created, not when it is bound.
    target.container = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, com.obleren.R.id.title, "field 'title'", TextView.class);
    target.description1 = Utils.findRequiredViewAsType(source, com.Dordara.R.id.description1, "field 'description1'", TextView.class);
    target.description2 = Utils.findRequiredViewAsType(source, com.Dordara.R.id.description2, "field 'description2'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultPureTextBinder.ViewHolder target = this.target;
    // Unbinding twice throws, and clearing target on the next line is what lets a repeat call
    // reach this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.description1 = null;
    target.description2 = null;
    target.tag = null;
  }
}
