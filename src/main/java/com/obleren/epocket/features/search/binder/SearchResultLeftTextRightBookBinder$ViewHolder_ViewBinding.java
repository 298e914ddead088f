/*
 * Connects the six views of a book-style search row to its ViewHolder when the holder is created,
 * and clears them again when released.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

/**
 * Wires the ViewHolder fields; each lookup throws if the id is missing or the view has another
 * type. container and title use com.obleren.R ids, the rest use the app's R.
 */
public class SearchResultLeftTextRightBookBinder$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultLeftTextRightBookBinder.ViewHolder target;

  public SearchResultLeftTextRightBookBinder$ViewHolder_ViewBinding(
      SearchResultLeftTextRightBookBinder.ViewHolder target, View source) {
    // target is kept only so that unbind can null its fields later.
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, com.Dordara.R.id.author, "field 'author'", TextView.class);
    target.publisher = Utils.findRequiredViewAsType(source, com.Dordara.R.id.publisher, "field 'publisher'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.imageView, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultLeftTextRightBookBinder.ViewHolder target = this.target;
    // Allows a single unbind; calling it a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the inflated views.
    target.container = null;
    target.title = null;
    target.author = null;
    target.publisher = null;
    target.imageView = null;
    target.tag = null;
  }
}
