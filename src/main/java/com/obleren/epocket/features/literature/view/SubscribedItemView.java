/*
 * Row view for one subscribed item. It inflates its layout into itself, keeps references to the
 * cover, title, unread badge and follow button, and exposes them through getters. setData fills
 * these views from a SubscribeItemBean, and the isSelf flag controls whether the follow button is
 * updated.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.widget.FollowButton;

public class SubscribedItemView extends RelativeLayout {

  ImageView literatureCover;
  TextView literatureTitle;
  FollowButton literatureButton;
  TextView literatureUnReadView;

  public SubscribedItemView(Context context) {
    super(context);
    init();
  }

  public ImageView getLiteratureCover() {
    return literatureCover;
  }

  public TextView getLiteratureUnReadView() {
    return literatureUnReadView;
  }

  public TextView getLiteratureTitle() {
    return literatureTitle;
  }

  public FollowButton getLiteratureButton() {
    return literatureButton;
  }

  private void init() {
    View.inflate(getContext(), R.layout.literature_subscribed_item_view, this);
    literatureCover = findViewById(R.id.literature_image);
    literatureUnReadView = findViewById(R.id.literature_unread);
    literatureTitle = findViewById(R.id.literature_title);
    literatureButton = findViewById(R.id.literature_button);
  }

  public void setData(SubscribeItemBean bean, boolean isSelf) {
    ImageLoaderUtils.displayImageForIv(literatureCover, bean.getCover());
    literatureTitle.setText(bean.getTitle());
    // A count of zero or less hides the badge; 1 to 99 show the number and 100 or more show the
    // limit99 string, e.g. 5 shows "5" while 150 shows that string.
    if(bean.getUnreadNum() <= 0) {
      literatureUnReadView.setVisibility(GONE);
    } else {
      literatureUnReadView.setVisibility(VISIBLE);
      literatureUnReadView.setText(bean.getUnreadNum() < 100 ? String.valueOf(bean.getUnreadNum()) : getContext().getString(R.string.limit99));
    }
    // The follow button is set only when isSelf is true, using the item's subscribed state and the
    // unsubscribe label; otherwise it keeps its current state.
    if(isSelf) {
      literatureButton.setFollow(bean.isSubscribed(), R.string.unsubscribe);
    }
  }
}
