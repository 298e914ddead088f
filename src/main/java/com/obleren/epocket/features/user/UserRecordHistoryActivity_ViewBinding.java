/*
 * Binds the record-history activity's list view to its field, and clears it again on unbind.
 */
package com.obleren.epocket.features.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class UserRecordHistoryActivity_ViewBinding implements Unbinder {
  private UserRecordHistoryActivity target;

  public UserRecordHistoryActivity_ViewBinding(UserRecordHistoryActivity target) {
    // For an activity, the lookup root is the window's decor view, which contains the content set
    // by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public UserRecordHistoryActivity_ViewBinding(UserRecordHistoryActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", XslRefreshListView.class);
  }

  @Override
  public void unbind() {
    UserRecordHistoryActivity target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
