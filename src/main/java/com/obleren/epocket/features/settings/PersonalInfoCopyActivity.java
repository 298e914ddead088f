/*
 * Shows the signed-in user's name, mobile, hospital, department and certification status from
 * UserRepository, and lets the user copy them as labelled text to the clipboard. onCreate binds
 * the views and calls refreshContent, which fills the cached value fields and starts
 * loadCertStatus. The network result later overwrites certStatusValue and its label.
 * copyToClipboard reads the cached fields rather than the views, so it copies whatever was last
 * stored. onDestroy unsubscribes the CompositeSubscription that holds the request.
 */
package com.obleren.epocket.features.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Dordara.R;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.RxUtils;
import com.obleren.xDesign.XToast;

import rx.subscriptions.CompositeSubscription;

public class PersonalInfoCopyActivity extends EPocketBaseActivity {

  private TextView nameView;
  private TextView mobileView;
  private TextView hospitalView;
  private TextView departmentView;
  private TextView certStatusView;

  /**
   * Raw values are kept apart from the views so that copying uses the unformatted data. The
   * not-filled placeholder is applied again at copy time.
   */
  private String nameValue;
  private String mobileValue;
  private String hospitalValue;
  private String departmentValue;
  private String certStatusValue;
  private int certStatus = 0;

  private CompositeSubscription subscription = new CompositeSubscription();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_info_copy);
    setMyTitle(R.string.personal_info_copy);

    nameView = findViewById(R.id.tv_pi_name);
    mobileView = findViewById(R.id.tv_pi_mobile);
    hospitalView = findViewById(R.id.tv_pi_hospital);
    departmentView = findViewById(R.id.tv_pi_department);
    certStatusView = findViewById(R.id.tv_pi_cert_status);

    View copyView = findViewById(R.id.tv_copy_personal_info);
    copyView.setOnClickListener(view -> {
      copyToClipboard();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });

    refreshContent();
  }

  private void refreshContent() {
    // When the user is signed out, every value is blanked, only the name view shows the sign-in
    // tip, and no status request is made. The other views keep whatever text the layout gives
    // them.
    if (!UserRepository.getInstance().isLogin()) {
      nameValue = "";
      mobileValue = "";
      hospitalValue = "";
      departmentValue = "";
      certStatusValue = "";
      nameView.setText(R.string.personal_info_copy_login_tip);
      return;
    }

    nameValue = UserRepository.getInstance().getFullName();
    mobileValue = UserRepository.getInstance().getMobile();
    hospitalValue = UserRepository.getInstance().getHospitalName();
    departmentValue = UserRepository.getInstance().getDoctorDepartmentName();
    // Shown until the status request answers. If the request fails or the response lacks the key,
    // this default stays.
    certStatusValue = getString(R.string.pi_cert_nothing);

    nameView.setText(orNotFilled(nameValue));
    mobileView.setText(orNotFilled(mobileValue));
    hospitalView.setText(orNotFilled(hospitalValue));
    departmentView.setText(orNotFilled(departmentValue));
    certStatusView.setText(certStatusValue);

    loadCertStatus();
  }

  private void loadCertStatus() {
    subscription.add(UserCenterHttpClient.getUserAccountServiceInstance(PersonalInfoCopyActivity.this)
        .getUserInfoStatus()
        .lift(new UserCenterHttpRequestOperator<>())
        .compose(RxUtils.applySchedulers())
        .subscribe(jsonObject -> {
          // A response without this key leaves the status label untouched. Otherwise a value of 1
          // shows pi_cert_success and 2 shows pi_cert_fail. Example: 0, or any value other than 1
          // or 2, falls back to pi_cert_nothing.
          if (jsonObject.has("certificationStatusValue")) {
            certStatus = jsonObject.get("certificationStatusValue").getAsInt();
            switch (certStatus) {
              case 1:
                certStatusValue = getString(R.string.pi_cert_success);
                break;
              case 2:
                certStatusValue = getString(R.string.pi_cert_fail);
                break;
              default:
                certStatusValue = getString(R.string.pi_cert_nothing);
                break;
            }
            certStatusView.setText(certStatusValue);
          }
        }, throwable -> {
        }));
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty, so a missing repository value shows the
   * not-filled text instead of a blank.
   */
  private String orNotFilled(String value) {
    return TextUtils.isEmpty(value) ? getString(R.string.pi_not_filled) : value;
  }

  private void copyToClipboard() {
    // Sign-in is checked again at tap time, since the cached fields are blank for a signed-out
    // user.
    if (!UserRepository.getInstance().isLogin()) {
      XToast.makeText(PersonalInfoCopyActivity.this, getString(R.string.personal_info_copy_login_tip)).show();
      return;
    }

    StringBuilder builder = new StringBuilder();
    appendItem(builder, getString(R.string.pi_name), orNotFilled(nameValue));
    appendItem(builder, getString(R.string.pi_mobile), orNotFilled(mobileValue));
    appendItem(builder, getString(R.string.pi_hospital), orNotFilled(hospitalValue));
    appendItem(builder, getString(R.string.pi_department), orNotFilled(departmentValue));
    // The status is copied as it is, without the placeholder, because refreshContent already set
    // it to a status string.
    appendItem(builder, getString(R.string.pi_cert_status), certStatusValue);

    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    // If no clipboard service is returned, nothing is copied and no success toast appears.
    if (clipboardManager != null) {
      ClipData clipData = ClipData.newPlainText(getString(R.string.personal_info_copy), builder.toString());
      clipboardManager.setPrimaryClip(clipData);
      XToast.makeText(PersonalInfoCopyActivity.this, getString(R.string.personal_info_copy_success)).show();
    }
  }

  private void appendItem(StringBuilder builder, String label, String value) {
    // Writes one line per item with a full-width colon. Example: label "A" and value "B" give
    // "A：B" followed by a newline.
    builder.append(label).append("：").append(value).append("\n");
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing stops a pending status response from calling setText on the views of a
    // destroyed activity.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }
}
