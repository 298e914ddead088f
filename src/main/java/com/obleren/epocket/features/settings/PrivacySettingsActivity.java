/*
 * Presents privacy options: a switch that reads and writes the personalized-recommendation
 * preference through CategoryUtil, and three items that open web pages or the personal-info copy
 * screen. Each action is also reported through Analyzer with the page name and a description of
 * what was tapped. ButterKnife.bind must run after setContentView so the switch field is filled
 * before it is used.
 */
package com.obleren.epocket.features.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.xDesign.XToast;

/**
 *
 * 隐私设置页面
 */
public class PrivacySettingsActivity extends EPocketBaseActivity {

  @BindView(R.id.personalized_recommendation_switch)
  SwitchCompat personalizedRecommendationSwitch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_settings);
    ButterKnife.bind(this);
    setMyTitle(R.string.privacy_settings);

    // The checked state is set before the listener is attached, so restoring the saved preference
    // does not write it back, show a toast or log a click.
    personalizedRecommendationSwitch.setChecked(CategoryUtil.isPersonalizedRecommendationEnabled());
    personalizedRecommendationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The preference is written on every toggle, before the toast and tracking calls.
      CategoryUtil.setPersonalizedRecommendationEnabled(isChecked);
      XToast.makeText(PrivacySettingsActivity.this, getString(isChecked
          ? R.string.personalized_recommendation_on
          : R.string.personalized_recommendation_off)).show();
      Analyzer.trackClick("page", "隐私设置", "description",
          isChecked ? "个性化推荐-开启" : "个性化推荐-关闭");
      SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    });
  }

  @OnClick(R.id.item_personal_info_collection_list)
  void openPersonalInfoCollectionList() {
    Analyzer.trackClick("page", "隐私设置", "description", "个人信息收集清单");
    // Both list items pass the same third argument, 3, to the web view activity and differ only in
    // the URL constant.
    CommonWebViewActivity.start(PrivacySettingsActivity.this, HttpConstants.PERSONAL_INFO_LIST_URL, 3);
  }

  @OnClick(R.id.item_third_party_info_share_list)
  void openThirdPartyInfoShareList() {
    Analyzer.trackClick("page", "隐私设置", "description", "第三方信息共享清单");
    CommonWebViewActivity.start(PrivacySettingsActivity.this, HttpConstants.THIRD_PARTY_SHARE_LIST_URL, 3);
  }

  @OnClick(R.id.item_personal_info_copy)
  void openPersonalInfoCopy() {
    Analyzer.trackClick("page", "隐私设置", "description", "个人信息查看、复制与导出");
    // This item opens a native screen instead of a web page.
    startActivity(new Intent(PrivacySettingsActivity.this, PersonalInfoCopyActivity.class));
  }
}
