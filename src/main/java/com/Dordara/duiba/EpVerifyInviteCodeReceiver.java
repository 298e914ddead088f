/*
 * Routes the invite-code verification broadcast to a screen. The broadcast is reported to the
 * tracking helper first, and then ignored unless the user has accepted the agreement and privacy
 * policy. An errorCode of "30000" opens InviteCodeAlertActivity and "40000" opens
 * InviteCodeActivity, each with the error code, reason and invite code. Any other value, including
 * a missing one, opens InviteCodeAlertActivity with only the invite code.
 */
package com.Dordara.duiba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.utils.MySharedPreferences;

public class EpVerifyInviteCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        //未同意隐私 的直接返回
        if(!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()){
            return;
        }
        // Any of these extras may be null. They are forwarded as they are.
        String inviteCode = intent.getStringExtra("inviteCode_key");
        String errorCode = intent.getStringExtra("errorCode_key");
        String reason = intent.getStringExtra("reason_key");

        // TextUtils.equals handles null, so a missing errorCode falls through to the final branch.
        if(!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode,"30000")){
            Intent intent1 = new Intent(context, InviteCodeAlertActivity.class);
            intent1.putExtra("errorCode_key",errorCode);
            intent1.putExtra("reason_key",reason);
            intent1.putExtra("inviteCode_key",inviteCode);
            // Needed because a receiver's Context is not an Activity, so startActivity from it
            // requires a new task.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }else if(!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode,"40000")) {
            Intent intent1 = new Intent(context, InviteCodeActivity.class);
            intent1.putExtra("errorCode_key",errorCode);
            intent1.putExtra("reason_key",reason);
            intent1.putExtra("inviteCode_key",inviteCode);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }else {
            //其它情况
            Intent intent1 = new Intent(context, InviteCodeAlertActivity.class);
            intent1.putExtra("inviteCode_key",inviteCode);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }

    }
}
