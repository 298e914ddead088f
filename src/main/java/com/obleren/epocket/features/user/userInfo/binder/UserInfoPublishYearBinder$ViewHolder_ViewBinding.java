/*
 * Connects the year header ViewHolder's single text field to its view by id, and clears it on
 * unbind. A missing view fails in the constructor, and a second unbind throws
 * IllegalStateException.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoPublishYearBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserInfoPublishYearBinder.ViewHolder target;

  public UserInfoPublishYearBinder$ViewHolder_ViewBinding(UserInfoPublishYearBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.publishYear = Utils.findRequiredViewAsType(source, R.id.tv_publish_year, "field 'publishYear'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoPublishYearBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the guard above.
    this.target = null;

    target.publishYear = null;
  }
}
