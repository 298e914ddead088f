/*
 * Connects the publish-list child row's ViewHolder fields (month header, time, title, image,
 * description, video icon and card) to views found by id under the row view. Each lookup throws if
 * the view is missing or of the wrong type. unbind nulls every field and the stored holder, and
 * calling it twice throws IllegalStateException.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class UserInfoPublishPostBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind depends on this.
   */
  private UserInfoPublishPostBinder.ViewHolder target;

  public UserInfoPublishPostBinder$ViewHolder_ViewBinding(UserInfoPublishPostBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.publishMonth = Utils.findRequiredViewAsType(source, R.id.ll_publish_month, "field 'publishMonth'", LinearLayout.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.tv_publisher_time, "field 'publishTime'", TextView.class);
    target.publisherTitle = Utils.findRequiredViewAsType(source, R.id.publisher_title, "field 'publisherTitle'", TextView.class);
    target.publisherImg = Utils.findRequiredViewAsType(source, R.id.publisher_img, "field 'publisherImg'", ImageView.class);
    target.publisherDesc = Utils.findRequiredViewAsType(source, R.id.publisher_description, "field 'publisherDesc'", TextView.class);
    target.videoIcon = Utils.findRequiredViewAsType(source, R.id.publisher_img_icon, "field 'videoIcon'", ImageView.class);
    // The card wraps the image, so hiding it hides the picture area.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    UserInfoPublishPostBinder.ViewHolder target = this.target;
    // Once cleared, the binding cannot be reused; a new instance is needed for another holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publishMonth = null;
    target.publishTime = null;
    target.publisherTitle = null;
    target.publisherImg = null;
    target.publisherDesc = null;
    target.videoIcon = null;
    target.cardView = null;
  }
}
