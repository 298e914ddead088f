/*
 * Connects the seven views of an image-style search row to its ViewHolder and clears them on
 * release; every lookup throws if the id is missing or the view has a different type.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

public class SearchResultLeftTextRightImageBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultLeftTextRightImageBinder.ViewHolder target;

  public SearchResultLeftTextRightImageBinder$ViewHolder_ViewBinding(
      SearchResultLeftTextRightImageBinder.ViewHolder target, View source) {
    this.target = target;

    // The R import here is com.obleren.R, so title, description and container come from that module;
    // the other ids are qualified with the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.imageView, "field 'imageView'", ImageView.class);
    // video_play must exist in the layout even though the row binder hides it on every bind.
    target.videoPlay = Utils.findRequiredViewAsType(source, com.Dordara.R.id.video_play, "field 'videoPlay'", ImageView.class);
    // The view with id cardView must be a CardView, or this lookup throws.
    target.cardView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.cardView, "field 'cardView'", CardView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultLeftTextRightImageBinder.ViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the holder no longer references the inflated views.
    target.title = null;
    target.description = null;
    target.imageView = null;
    target.videoPlay = null;
    target.cardView = null;
    target.tag = null;
    target.container = null;
  }
}
