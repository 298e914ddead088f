/*
 * Connects the views of AddFavCatalogActivity's layout to its fields and click methods, and later
 * undoes that connection. The constructor looks up each required view in the given root, or the
 * window's decor view, and attaches debounced click listeners that call deleteText and submit.
 * unbind clears the activity's fields and both listeners, and may be called only once.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddFavCatalogActivity_ViewBinding implements Unbinder {
  private AddFavCatalogActivity target;

  /**
   * Kept only so unbind can remove the click listeners it set.
   */
  private View view7f0900e5;

  private View view7f0901a6;

  /**
   * Searches the whole window, so setContentView must already have run.
   */
  public AddFavCatalogActivity_ViewBinding(AddFavCatalogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFavCatalogActivity_ViewBinding(final AddFavCatalogActivity target, View source) {
    this.target = target;

    View view;
    target.etCatalogName = Utils.findRequiredViewAsType(source, R.id.et_catalog_name, "field 'etCatalogName'", EditText.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'inputLayout'", TextInputLayout.class);
    // delete_text serves as both the deleteText field and the deleteText click target, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.delete_text, "field 'deleteText' and method 'deleteText'");
    target.deleteText = Utils.castView(view, R.id.delete_text, "field 'deleteText'", ImageView.class);
    view7f0901a6 = view;
    // DebouncingOnClickListener drops clicks that arrive right after one has been handled, so a
    // burst of taps counts as one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteText();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'submit'");
    view7f0900e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    AddFavCatalogActivity target = this.target;
    // A null target means the bindings were already released; a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCatalogName = null;
    target.inputLayout = null;
    target.deleteText = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
    view7f0900e5.setOnClickListener(null);
    view7f0900e5 = null;
  }
}
