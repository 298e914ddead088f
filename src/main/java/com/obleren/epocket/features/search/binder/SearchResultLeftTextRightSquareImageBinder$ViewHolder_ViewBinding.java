/*
 * Looks up the five views that SearchResultLeftTextRightSquareImageBinder.ViewHolder needs in an
 * inflated row, stores them in the holder's fields, and clears them again on unbind.
 * ButterKnife.bind in the holder's constructor creates this object, so every field is set before
 * setValue runs. The ids come from both com.obleren.R and com.Dordara.R, and each one must resolve
 * to a view of the stated type in the row's layout.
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

public class SearchResultLeftTextRightSquareImageBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultLeftTextRightSquareImageBinder.ViewHolder target;

  @UiThread
  public SearchResultLeftTextRightSquareImageBinder$ViewHolder_ViewBinding(SearchResultLeftTextRightSquareImageBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is absent
    // from source or the view has another type. A layout that drops one of these ids therefore
    // fails when the row is created, not when it is bound.
    target.title = Utils.findRequiredViewAsType(source, com.obleren.R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.obleren.R.id.description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.imageView, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultLeftTextRightSquareImageBinder.ViewHolder target = this.target;
    // A second unbind is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call hit the check above. The view fields are then
    // nulled so the holder no longer refers to the row's views.
    this.target = null;

    target.title = null;
    target.description = null;
    target.imageView = null;
    target.tag = null;
    target.container = null;
  }
}
