/*
 * Binds MedclipDetailActivity's bottom action bar field by view id and clears it again. The
 * one-argument constructor searches the window's decor view. unbind nulls the field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.Dordara.Medclip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.BottomActionbar;

public class MedclipDetailActivity_ViewBinding implements Unbinder {
  private MedclipDetailActivity target;

  public MedclipDetailActivity_ViewBinding(MedclipDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MedclipDetailActivity_ViewBinding(MedclipDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when R.id.layout_bottom_detail is missing from the source or
    // is not a BottomActionbar.
    target.ePocketBottomActionbar = Utils.findRequiredViewAsType(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'", BottomActionbar.class);
  }

  @Override
  public void unbind() {
    MedclipDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ePocketBottomActionbar = null;
  }
}
