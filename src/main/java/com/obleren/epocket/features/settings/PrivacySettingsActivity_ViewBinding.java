/*
 * Binds PrivacySettingsActivity to its layout by filling the switch field and attaching click
 * listeners that call the activity's three open methods. The item views are kept in fields so that
 * unbind can detach those listeners. unbind may be called only once.
 */
package com.obleren.epocket.features.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;

public class PrivacySettingsActivity_ViewBinding implements Unbinder {
  private PrivacySettingsActivity target;
  private View personalInfoCollectionListView;
  private View thirdPartyInfoShareListView;
  private View personalInfoCopyView;

  public PrivacySettingsActivity_ViewBinding(PrivacySettingsActivity target) {
    // Uses the decor view as the lookup root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacySettingsActivity_ViewBinding(final PrivacySettingsActivity target, View source) {
    this.target = target;

    target.personalizedRecommendationSwitch = Utils.findRequiredViewAsType(source,
        R.id.personalized_recommendation_switch, "field 'personalizedRecommendationSwitch'", SwitchCompat.class);
    // The description names the handler method, so a missing id reports which click target could
    // not be wired.
    View personalInfoCollectionListItem = Utils.findRequiredView(source,
        R.id.item_personal_info_collection_list, "method 'openPersonalInfoCollectionList'");
    personalInfoCollectionListView = personalInfoCollectionListItem;
    // The debouncing listener routes a tap to doClick, which forwards it to the activity. target
    // is final so the anonymous listener can capture it.
    personalInfoCollectionListItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPersonalInfoCollectionList();
      }
    });

    View thirdPartyShareListItem = Utils.findRequiredView(source,
        R.id.item_third_party_info_share_list, "method 'openThirdPartyInfoShareList'");
    thirdPartyInfoShareListView = thirdPartyShareListItem;
    // Wired the same way as the item above, and it calls the share-list handler.
    thirdPartyShareListItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openThirdPartyInfoShareList();
      }
    });

    View personalInfoCopyItem = Utils.findRequiredView(source,
        R.id.item_personal_info_copy, "method 'openPersonalInfoCopy'");
    personalInfoCopyView = personalInfoCopyItem;
    // Wired the same way again, and it calls the handler that opens the personal-info copy screen.
    personalInfoCopyItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPersonalInfoCopy();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacySettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.personalizedRecommendationSwitch = null;
    // Removing the listeners drops their references to the activity, and nulling the stored views
    // releases the layout from this binding.
    personalInfoCollectionListView.setOnClickListener(null);
    personalInfoCollectionListView = null;
    thirdPartyInfoShareListView.setOnClickListener(null);
    thirdPartyInfoShareListView = null;
    personalInfoCopyView.setOnClickListener(null);
    personalInfoCopyView = null;
  }
}
