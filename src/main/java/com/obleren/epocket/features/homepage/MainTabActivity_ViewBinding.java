/*
 * Binds ten views from the MainTabActivity layout into that activity's fields, and later clears
 * them. The one-argument constructor uses the window's decor view as the search root and passes it
 * to the two-argument constructor. That constructor looks up each id through Butter Knife's Utils.
 * Every lookup is required, and the typed lookups also check the view class, so a missing or
 * mismatched view fails while binding. The unbind method may run only once.
 */
package com.obleren.epocket.features.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class MainTabActivity_ViewBinding implements Unbinder {
  private MainTabActivity target;

  public MainTabActivity_ViewBinding(MainTabActivity target) {
    // The decor view is the root of the whole window, so any id set by setContentView can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    this.target = target;

    target.mHomePageTab = Utils.findRequiredViewAsType(source, R.id.tab_home_page, "field 'mHomePageTab'", LinearLayout.class);
    target.mDiscussionCircleTab = Utils.findRequiredViewAsType(source, R.id.tab_discussion_circle, "field 'mDiscussionCircleTab'", LinearLayout.class);
    target.mNotificationTab = Utils.findRequiredViewAsType(source, R.id.tab_notification, "field 'mNotificationTab'", LinearLayout.class);
    target.mUserInfoTab = Utils.findRequiredViewAsType(source, R.id.tab_user_info, "field 'mUserInfoTab'", LinearLayout.class);
    target.versionGuideView = Utils.findRequiredViewAsType(source, R.id.layout_version_guide, "field 'versionGuideView'", RelativeLayout.class);
    // The tab area and the circle dot are bound as plain View, so their class is not checked.
    target.tabArea = Utils.findRequiredView(source, R.id.tab_area, "field 'tabArea'");
    target.circleRedDot = Utils.findRequiredView(source, R.id.circle_red_dot, "field 'circleRedDot'");
    target.notificationRedDot = Utils.findRequiredViewAsType(source, R.id.notification_red_dot, "field 'notificationRedDot'", ImageView.class);
    target.notificationRedDots = Utils.findRequiredViewAsType(source, R.id.notification_red_dots, "field 'notificationRedDots'", TextView.class);
    target.userInfoRedDot = Utils.findRequiredViewAsType(source, R.id.user_info_red_dot, "field 'userInfoRedDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a second unbind call reaches the
    // check above and throws IllegalStateException.
    this.target = null;

    target.mHomePageTab = null;
    target.mDiscussionCircleTab = null;
    target.mNotificationTab = null;
    target.mUserInfoTab = null;
    target.versionGuideView = null;
    target.tabArea = null;
    target.circleRedDot = null;
    target.notificationRedDot = null;
    target.notificationRedDots = null;
    target.userInfoRedDot = null;
  }
}
