/*
 * Binds DrugDetailActivity's bottom action bar field to R.id.layout_bottom. The one-argument
 * constructor searches the window's decor view, and unbind clears the field.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.BottomActionbar;

public class DrugDetailActivity_ViewBinding implements Unbinder {
  private DrugDetailActivity target;

  @UiThread
  public DrugDetailActivity_ViewBinding(DrugDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrugDetailActivity_ViewBinding(DrugDetailActivity target, View source) {
    this.target = target;

    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", BottomActionbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugDetailActivity target = this.target;
    // unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBottom = null;
  }
}
