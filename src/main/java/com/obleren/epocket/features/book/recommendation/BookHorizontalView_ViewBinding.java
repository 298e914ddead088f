/*
 * Fills the four annotated fields of a BookHorizontalView by looking up their ids in a source
 * view, and clears them again on unbind. The one-argument constructor uses the target itself as
 * the source.
 */
package com.obleren.epocket.features.book.recommendation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class BookHorizontalView_ViewBinding implements Unbinder {
  private BookHorizontalView target;

  public BookHorizontalView_ViewBinding(BookHorizontalView target) {
    this(target, target);
  }

  public BookHorizontalView_ViewBinding(BookHorizontalView target, View source) {
    this.target = target;

    // The lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
  }

  @Override public void unbind() {
    BookHorizontalView target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.bookName = null;
    target.author = null;
    target.publisher = null;
  }
}
