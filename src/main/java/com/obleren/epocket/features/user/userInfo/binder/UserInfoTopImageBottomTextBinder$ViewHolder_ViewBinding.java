/*
 * Connects the five view fields of the image-over-text row holder to views in an inflated row, and
 * releases them on unbind. The constructor finds each view by id with
 * Utils.findRequiredViewAsType. unbind takes the stored target, clears it, and then nulls each
 * field, so a second unbind throws IllegalStateException.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

public class UserInfoTopImageBottomTextBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private UserInfoTopImageBottomTextBinder.ViewHolder target;

  @UiThread
  public UserInfoTopImageBottomTextBinder$ViewHolder_ViewBinding(
      UserInfoTopImageBottomTextBinder.ViewHolder target, View source) {
    this.target = target;

    // The container is resolved through com.obleren.R and the rest through the app's R. Any missing id
    // or wrong view type throws here.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.Dordara.R.id.image_cover, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, com.Dordara.R.id.text_tag, "field 'tag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoTopImageBottomTextBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail the check above.
    this.target = null;

    target.container = null;
    target.title = null;
    target.description = null;
    target.imageView = null;
    target.tag = null;
  }
}
