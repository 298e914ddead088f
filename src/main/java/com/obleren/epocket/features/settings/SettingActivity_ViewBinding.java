/*
 * Connects SettingActivity to its layout. The constructor finds each required view under the
 * source view, assigns the seven annotated fields on the activity, and attaches click listeners
 * that call the activity's handler methods. Each clickable view is also kept in a field of its own
 * so unbind can remove its listener later. The one-argument constructor uses the window's decor
 * view as the source, so the content view must already be set. unbind clears the fields and
 * listeners, and a second call throws IllegalStateException.
 */
package com.obleren.epocket.features.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value afterwards marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * These views are kept only so unbind can remove their listeners. tvVersion has no entry because
   * its click listener is set by the activity in initView.
   */
  private View pushBtnView;
  private View netBtnView;
  private View logoutBtnView;
  private View updateBtnView;
  private View updatePhoneNumberBtnView;
  private View logoffBtnView;
  private View moreView;
  private View privacySettingsView;
  private View checkUpdateView;
  private View shareView;
  private View inputInviteCodeView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found under the source, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.setting_main_push_slipbutton, "field 'pushBtn' and method 'onPushSettingChanged'");
    // castView checks that the found view is a ToggleButton before the field is assigned.
    target.pushBtn = Utils.castView(view, R.id.setting_main_push_slipbutton, "field 'pushBtn'", ToggleButton.class);
    pushBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's debounce
    // has reset, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPushSettingChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_net_slipbutton, "field 'netButton' and method 'onNetSettingChanged'");
    target.netButton = Utils.castView(view, R.id.setting_main_net_slipbutton, "field 'netButton'", ToggleButton.class);
    netBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetSettingChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_btn_exit, "field 'logoutBtn' and method 'showLoginOut'");
    // Plain View fields need no cast, so the found view is assigned directly.
    target.logoutBtn = view;
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLoginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_btn_updatepwd, "field 'updateBtn' and method 'showModifyPwd'");
    target.updateBtn = view;
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showModifyPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_btn_update_phone_number, "field 'updatePhoneNumberBtn' and method 'showModifyPhoneNumber'");
    target.updatePhoneNumberBtn = view;
    updatePhoneNumberBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showModifyPhoneNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_btn_logoff, "field 'logoffBtn' and method 'showLogoff'");
    target.logoffBtn = view;
    logoffBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLogoff();
      }
    });
    // The version label is only stored here and gets no click binding.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'tvVersion'", TextView.class);
    // From here on, views are bound for clicks only and have no matching activity field.
    view = Utils.findRequiredView(source, R.id.item_more, "method 'showMore'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_privacy_settings, "method 'showPrivacySettings'");
    privacySettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_check_update, "method 'checkUpdate'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.usercenter_main_btn_shareToFriend, "method 'showShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_input_invite_code, "method 'showInputInviteCode'");
    inputInviteCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInputInviteCode();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are set to null, so any use of them after unbind sees null.
    target.pushBtn = null;
    target.netButton = null;
    target.logoutBtn = null;
    target.updateBtn = null;
    target.updatePhoneNumberBtn = null;
    target.logoffBtn = null;
    target.tvVersion = null;

    // Each kept view loses its listener, so no listener keeps a reference to the activity.
    pushBtnView.setOnClickListener(null);
    pushBtnView = null;
    netBtnView.setOnClickListener(null);
    netBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
    updatePhoneNumberBtnView.setOnClickListener(null);
    updatePhoneNumberBtnView = null;
    logoffBtnView.setOnClickListener(null);
    logoffBtnView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    privacySettingsView.setOnClickListener(null);
    privacySettingsView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    inputInviteCodeView.setOnClickListener(null);
    inputInviteCodeView = null;
  }
}
