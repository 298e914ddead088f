/*
 * Generated-style view binding for ImageTextView: the constructors look up three required child
 * views in the source view and assign them to the target's fields, and unbind clears those fields.
 * The one-argument constructor uses the target itself as the source.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class ImageTextView_ViewBinding implements Unbinder {
  private ImageTextView target;

  public ImageTextView_ViewBinding(ImageTextView target) {
    this(target, target);
  }

  public ImageTextView_ViewBinding(ImageTextView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or has the wrong type, so the layout must
    // contain all three ids.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.home_menu_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.home_menu_text, "field 'textView'", TextView.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.tv_menu_num, "field 'textNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageTextView target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.textNum = null;
  }
}
