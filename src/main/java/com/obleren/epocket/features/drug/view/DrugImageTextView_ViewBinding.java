/*
 * Fills the image and text fields of DrugImageTextView by view ID from a source view, and clears
 * them again on unbind.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DrugImageTextView_ViewBinding implements Unbinder {
  private DrugImageTextView target;

  public DrugImageTextView_ViewBinding(DrugImageTextView target) {
    this(target, target);
  }

  public DrugImageTextView_ViewBinding(DrugImageTextView target, View source) {
    this.target = target;

    // Fails if the view is missing or has another type, naming the field in the error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.home_menu_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.home_menu_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    DrugImageTextView target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
