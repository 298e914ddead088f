/*
 * Looks up the tile's four child views by id, searching inside the tile itself, and assigns them
 * to its fields; unbind() clears them, and a second call throws.
 */
package com.obleren.epocket.features.book.recommendation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class BookVerticalView_ViewBinding implements Unbinder {
  private BookVerticalView target;

  @UiThread
  public BookVerticalView_ViewBinding(BookVerticalView target) {
    // The tile is its own root because its layout is inflated directly into it.
    this(target, target);
  }

  @UiThread
  public BookVerticalView_ViewBinding(BookVerticalView target, View source) {
    this.target = target;

    // Throws, naming the field, when an id is missing from the tile's layout or its view has
    // another type.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.vipExpireHint = Utils.findRequiredViewAsType(source, R.id.vip_expire_hint, "field 'vipExpireHint'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookVerticalView target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.bookName = null;
    target.vipExpireHint = null;
    target.cover = null;
  }
}
