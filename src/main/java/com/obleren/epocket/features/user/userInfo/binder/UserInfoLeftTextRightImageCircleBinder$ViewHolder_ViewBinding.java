/*
 * Connects the circle-row ViewHolder's view fields to views in its inflated row, and disconnects
 * them again. The constructor looks up each view by id under the source view using Butter Knife's
 * Utils.findRequiredViewAsType, which throws if a view is missing or of the wrong type. unbind
 * sets the same fields back to null. It also drops the stored holder, so each instance can be
 * bound once and unbound once.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoLeftTextRightImageCircleBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; null here means unbind has already run.
   */
  private UserInfoLeftTextRightImageCircleBinder.ViewHolder target;

  public UserInfoLeftTextRightImageCircleBinder$ViewHolder_ViewBinding(
      UserInfoLeftTextRightImageCircleBinder.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when a lookup fails, so it
    // should match the holder's field.
    target.container = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'container'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'title'", TextView.class);
    target.browse = Utils.findRequiredViewAsType(source, R.id.group_browse, "field 'browse'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.group_reply, "field 'reply'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.group_imageView, "field 'imageView'", ImageView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.group_text_tag, "field 'tag'", TextView.class);
    target.statisView = Utils.findRequiredViewAsType(source, R.id.ll_group_statis, "field 'statisView'", LinearLayout.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.tv_video_play, "field 'videoPlay'", TextView.class);
    target.redView = Utils.findRequiredViewAsType(source, R.id.img_red, "field 'redView'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserInfoLeftTextRightImageCircleBinder.ViewHolder target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.container = null;
    target.title = null;
    target.browse = null;
    target.reply = null;
    target.description = null;
    target.imageView = null;
    target.tag = null;
    target.statisView = null;
    target.videoPlay = null;
    target.redView = null;
  }
}
