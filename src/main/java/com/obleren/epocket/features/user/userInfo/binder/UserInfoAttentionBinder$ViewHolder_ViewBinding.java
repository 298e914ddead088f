/*
 * Wires a UserInfoAttentionBinder.ViewHolder to its views. The constructor looks up the container
 * layout and the title text by id and stores them in the holder's fields, and unbind sets those
 * fields back to null.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoAttentionBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserInfoAttentionBinder.ViewHolder target;

  @UiThread
  public UserInfoAttentionBinder$ViewHolder_ViewBinding(UserInfoAttentionBinder.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, and the quoted name
    // labels that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.userinfo_attention_item_layout, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, com.obleren.R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoAttentionBinder.ViewHolder target = this.target;
    // unbind works only once, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
  }
}
