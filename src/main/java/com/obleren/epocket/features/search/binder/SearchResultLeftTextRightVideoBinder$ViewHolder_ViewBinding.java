/*
 * Looks up the six views of SearchResultLeftTextRightVideoBinder.ViewHolder in an inflated row,
 * including the videoPlay image, and nulls them all again on unbind. ButterKnife.bind in the
 * holder's constructor creates this object, so every field is set before setValue runs. unbind may
 * be called only once per binding.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

public class SearchResultLeftTextRightVideoBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultLeftTextRightVideoBinder.ViewHolder target;

  @UiThread
  public SearchResultLeftTextRightVideoBinder$ViewHolder_ViewBinding(SearchResultLeftTextRightVideoBinder.ViewHolder target,
      View source) {
    this.target = target;

    // If any id is missing from the layout, or belongs to a view of another type,
    // findRequiredViewAsType throws IllegalStateException with the quoted field name in its
    // message.
    target.title = Utils.findRequiredViewAsType(source, com.obleren.R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.obleren.R.id.description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.imageView, "field 'imageView'", ImageView.class);
    // video_play comes from the app's R class, while title, description and container come from
    // com.obleren.R.
    target.videoPlay = Utils.findRequiredViewAsType(source, com.Dordara.R.id.video_play, "field 'videoPlay'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultLeftTextRightVideoBinder.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeat call fails the check above.
    this.target = null;

    // Nulling every field, videoPlay included, drops the holder's references to the row's views.
    target.title = null;
    target.description = null;
    target.imageView = null;
    target.videoPlay = null;
    target.tag = null;
    target.container = null;
  }
}
