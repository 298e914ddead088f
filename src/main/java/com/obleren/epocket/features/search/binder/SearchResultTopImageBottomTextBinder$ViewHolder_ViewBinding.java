/*
 * Looks up the title, description, image, tag and container views of
 * SearchResultTopImageBottomTextBinder.ViewHolder in an inflated row, and unbind nulls them again.
 * The field names differ from the layout ids: title is text_title, description is text_publisher
 * and imageView is image_cover. Renaming an id in the layout means changing the id here, not the
 * field.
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

import com.Dordara.R;

/**
 * Fills the holder from the inflated row. Here R is the app's class, and only container comes from
 * com.obleren.R.
 */
public class SearchResultTopImageBottomTextBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultTopImageBottomTextBinder.ViewHolder target;

  @UiThread
  public SearchResultTopImageBottomTextBinder$ViewHolder_ViewBinding(SearchResultTopImageBottomTextBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // is not of the stated type.
    target.title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.text_publisher, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_cover, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.text_tag, "field 'tag'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultTopImageBottomTextBinder.ViewHolder target = this.target;
    // A second unbind throws, and clearing target first is what makes a repeat call reach this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.imageView = null;
    target.tag = null;
    target.container = null;
  }
}
