/*
 * Connects the medical-row ViewHolder's five view fields to views in its inflated row by id, and
 * clears them again. Construction throws through Utils.findRequiredViewAsType if any view is
 * missing or of the wrong type. unbind sets each field and the stored holder to null, and a second
 * call throws IllegalStateException.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoLeftTextRightImageMedicalBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind runs, which the guard in unbind checks.
   */
  private UserInfoLeftTextRightImageMedicalBinder.ViewHolder target;

  public UserInfoLeftTextRightImageMedicalBinder$ViewHolder_ViewBinding(
      UserInfoLeftTextRightImageMedicalBinder.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.medical_container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.medical_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.medical_description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.medical_imageView, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.medical_text_tag, "field 'tag'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoLeftTextRightImageMedicalBinder.ViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an already released
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.description = null;
    target.imageView = null;
    target.tag = null;
  }
}
