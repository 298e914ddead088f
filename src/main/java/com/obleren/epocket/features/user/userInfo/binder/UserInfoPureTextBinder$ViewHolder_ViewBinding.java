/*
 * Connects the eight view fields of the pure-text row holder to views inside an inflated row, and
 * releases them on unbind. The constructor finds each field's view by id under source with
 * Utils.findRequiredViewAsType, which throws if the id is absent or the view has a different
 * class. unbind first takes and clears the stored target and then nulls every field, so calling it
 * twice throws IllegalStateException instead of clearing again.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoPureTextBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; a null value marks the bindings as
   * already cleared.
   */
  private UserInfoPureTextBinder.ViewHolder target;

  @UiThread
  public UserInfoPureTextBinder$ViewHolder_ViewBinding(UserInfoPureTextBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.pure_text_container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.pure_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.pure_description1, "field 'description'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.pure_text_tag, "field 'tag'", TextView.class);
    target.statisView = Utils.findRequiredViewAsType(source, R.id.ll_group_statis, "field 'statisView'", LinearLayout.class);
    target.browse = Utils.findRequiredViewAsType(source, R.id.group_browse, "field 'browse'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.group_reply, "field 'reply'", TextView.class);
    target.redView = Utils.findRequiredViewAsType(source, R.id.img_red, "field 'redView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoPureTextBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second call fails the null check above.
    this.target = null;

    target.container = null;
    target.title = null;
    target.description = null;
    target.tag = null;
    target.statisView = null;
    target.browse = null;
    target.reply = null;
    target.redView = null;
  }
}
