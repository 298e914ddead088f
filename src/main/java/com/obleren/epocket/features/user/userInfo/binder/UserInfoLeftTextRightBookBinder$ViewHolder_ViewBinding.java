/*
 * Wires a UserInfoLeftTextRightBookBinder.ViewHolder to its six views. The constructor finds the
 * container, title, author, publisher, image and tag views by id and assigns them to the holder's
 * fields, and unbind sets all six back to null.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoLeftTextRightBookBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserInfoLeftTextRightBookBinder.ViewHolder target;

  @UiThread
  public UserInfoLeftTextRightBookBinder$ViewHolder_ViewBinding(UserInfoLeftTextRightBookBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of another type throws at once, and the
    // message names the field.
    target.container = Utils.findRequiredViewAsType(source, R.id.book_container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'title'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'author'", TextView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.book_publisher, "field 'publisher'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.book_imageView, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.book_text_tag, "field 'tag'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoLeftTextRightBookBinder.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of nulling
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.author = null;
    target.publisher = null;
    target.imageView = null;
    target.tag = null;
  }
}
