/*
 * Broadcast receiver that turns a banner action into an activity launch. It reads a type from the
 * "type_key" extra and an id or text from "key_key", then picks the matching detail screen or the
 * invite-code alert and starts it in a new task. Nothing opens if the user has not accepted the
 * user agreement and privacy policy, or if the type is not one of the six handled.
 */
package com.Dordara.Banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.duiba.InviteCodeAlertActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.utils.MySharedPreferences;

public class BannerGoDetailReceiver extends BroadcastReceiver {

    public BannerGoDetailReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The analytics hook runs first, so the broadcast is recorded even when the agreement
        // check or an unknown type returns early.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) {
            return;
        }
        String keyValue, typeValue;

        typeValue = intent.getStringExtra("type_key");
        keyValue = intent.getStringExtra("key_key");

        // Starts empty. The helper branches replace it, while the two alert branches fill it in
        // place.
        Intent detailIntent = new Intent();

        if (TextUtils.equals(typeValue, "Guide")) {
            // keyValue must be a decimal integer here. A null or non-numeric key throws
            // NumberFormatException before anything is launched.
            detailIntent = ClinicalGuideInfoActivity.getStartIntent(context, Integer.valueOf(keyValue), "banner");
        } else if (TextUtils.equals(typeValue, "Calculator")) {
            detailIntent = ColumnDetailActivity.getStartIntent(context, keyValue, MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), "banner");
        } else if (TextUtils.equals(typeValue, "Book")) {
            detailIntent = BookDetailsActivity.getStartIntent(context, keyValue, "banner");
        } else if (TextUtils.equals(typeValue, "MedicaRecords")) {
            detailIntent = MedclipDetailActivity.getStartIntent(context, keyValue, "banner");
        } else if (TextUtils.equals(typeValue, "login")) {
            detailIntent.putExtra("unlog_content", keyValue);
            detailIntent.setClass(context, InviteCodeAlertActivity.class);
        } else if (TextUtils.equals(typeValue, "shareicode")) {
            // The fixed error code 30000 goes with keyValue, which is passed as the reason.
            detailIntent.putExtra("errorCode_key", "30000");
            detailIntent.putExtra("reason_key", keyValue);
            detailIntent.setClass(context, InviteCodeAlertActivity.class);
        } else {
            return;
        }

        // setFlags replaces any flags the start-intent helpers set. NEW_TASK is needed because a
        // receiver's context is not an activity.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detailIntent);
    }
}
