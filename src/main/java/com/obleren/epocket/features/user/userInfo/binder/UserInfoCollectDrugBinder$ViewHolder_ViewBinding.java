/*
 * Connects a UserInfoCollectDrugBinder.ViewHolder to its title and count text views by id at
 * construction, and clears both holder fields on unbind, which may run only once.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obleren.R;

public class UserInfoCollectDrugBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserInfoCollectDrugBinder.ViewHolder target;

  @UiThread
  public UserInfoCollectDrugBinder$ViewHolder_ViewBinding(UserInfoCollectDrugBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    // Each lookup throws if the view is absent or is not a TextView, so a layout that lacks either
    // id fails at bind time.
    target.count = Utils.findRequiredViewAsType(source, com.Dordara.R.id.tv_count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoCollectDrugBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.count = null;
  }
}
