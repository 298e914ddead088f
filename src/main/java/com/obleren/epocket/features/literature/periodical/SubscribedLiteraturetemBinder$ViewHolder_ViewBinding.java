/*
 * Connects a SubscribedLiteraturetemBinder.ViewHolder to its row view: the constructor looks up
 * the cover, unread badge, title and panel by id and stores them in the holder, and unbind sets
 * the four fields back to null. A missing id or a view of the wrong type makes the lookup fail,
 * naming the field.
 */
package com.obleren.epocket.features.literature.periodical;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class SubscribedLiteraturetemBinder$ViewHolder_ViewBinding implements Unbinder {
  private SubscribedLiteraturetemBinder.ViewHolder target;

  public SubscribedLiteraturetemBinder$ViewHolder_ViewBinding(
      SubscribedLiteraturetemBinder.ViewHolder target, View source) {
    this.target = target;

    target.literatureCover = Utils.findRequiredViewAsType(source, R.id.image_my_literature, "field 'literatureCover'", ImageView.class);
    target.literatureUnReadView = Utils.findRequiredViewAsType(source, R.id.literature_unread, "field 'literatureUnReadView'", TextView.class);
    target.literatureTitle = Utils.findRequiredViewAsType(source, R.id.my_literature_title, "field 'literatureTitle'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.panel_literature_view, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SubscribedLiteraturetemBinder.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.literatureCover = null;
    target.literatureUnReadView = null;
    target.literatureTitle = null;
    target.container = null;
  }
}
