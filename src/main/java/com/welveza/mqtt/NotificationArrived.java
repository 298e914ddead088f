/*
 * Handles messages on the user's notification topic: each is a JSON object whose "event" string
 * selects the action and whose "data" field is parsed into a bean. New-message and tag events are
 * passed on through NotificationEventBus. Account events show an alert on the current activity
 * whose confirm button clears the stored login locally. Malformed input and failures inside the
 * handlers are printed and dropped, so no exception leaves messageArrived.
 */
package com.welveza.mqtt;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obleren.R;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.homepage.message.UserNotificationBean;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.mqtt.MqttMessageArrived;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.eventBus.NotificationEventBus;
import com.yzy.notification.eventBus.NotificationRefreshEvent;

public class  NotificationArrived implements MqttMessageArrived {

    public static final String EVENT_USER_PASSWORD_UPDATE = "user/password/update";
    public static final String EVENT_USER_ACCOUNT_SIGNOUT = "user/account/signout";
    public static final String EVENT_USER_ACCOUNT_UPDATE = "user/account/update";
    public static final String EVENT_USER_ACCOUNT_MULTIPLE = "user/device/multiple";
    /**
     * Used for the confirm button text and for MainTabActivity.go. MqttConnectionUtils passes the
     * application instance here.
     */
    private Context context;

    public NotificationArrived(Context context) {
        this.context = context;
    }

    @Override
    public void messageArrived(String topic, String message) {
        String event;
        String data;
        try {
            // A message that is not a JSON object, or that lacks "event" or "data", throws here
            // and is ignored, since Gson returns null for a missing key. "data" is kept as JSON
            // text so Gson can parse it again into the bean that matches the event.
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            event = jsonObject.get("event").getAsString();
            data = jsonObject.get("data").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            switch (event) {
                case "message/new":
                    NotificationBean bean = new Gson().fromJson(data, NotificationBean.class);
                    NotificationEventBus.notifyNewNotification(bean);
                    break;
                case "message/tag":
                    NotificationRefreshEvent refreshEvent = new NotificationRefreshEvent();
                    // A tag event uses no payload here; it only posts an empty refresh event.
                    NotificationEventBus.notifyNewNotification(refreshEvent);
                    break;
                case EVENT_USER_PASSWORD_UPDATE:
                case EVENT_USER_ACCOUNT_UPDATE:
                case EVENT_USER_ACCOUNT_SIGNOUT:
                case EVENT_USER_ACCOUNT_MULTIPLE:
                    UserNotificationBean userNotificationBean = new Gson().fromJson(data, UserNotificationBean.class);

                    // Skips events that carry this device's security id and this app's name,
                    // except sign-out, which alerts even then. For example, a password update sent
                    // with this device's id and app name is ignored, while the same update with
                    // another device id shows the alert.
                    if (userNotificationBean.getDeviceid().equals(UserCenterUtil.getSecurityId(EPocketApplicationDelegate.getInstance())) && userNotificationBean.getAppName().equals(PackageUtil.getAppName(EPocketApplicationDelegate.getInstance())) && !event.equals(EVENT_USER_ACCOUNT_SIGNOUT)) {
                        return;
                    }

                    // The alert is built on whichever activity XslActivityManager reports as
                    // current, and its left button does nothing.
                    XAlert.create(XslActivityManager.getInstance().getCurrentActivity())
                            .setHinteStyle("提示", userNotificationBean.getMessage(), context.getString(R.string.confirm), new XAlertCallback() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick(String... args) {
                                    // An activity on top that is not MainTabActivity is finished
                                    // first. The current activity is then read again, and
                                    // MainTabActivity.go is called with 0 only if that activity is
                                    // MainTabActivity.
                                    if (!(XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity)) {
                                        XslActivityManager.getInstance().getCurrentActivity().finish();
                                    }


                                    if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity) {
                                        MainTabActivity.go(context, 0);
                                    }

                                    // Clears stored user info in both preference stores, sends a
                                    // local logout broadcast and resets the saved invite code to
                                    // an empty string.
                                    NewUserInfoSharedPreference.removeUserInfo(XslActivityManager.getInstance().getCurrentActivity());
                                    UserInfoSharedPreference.clearUserInfo(XslActivityManager.getInstance().getCurrentActivity());

                                    LocalBroadcastManager.getInstance(XslActivityManager.getInstance().getCurrentActivity()).sendBroadcast(new Intent("com.Aprocotforest.ACTION_LOGIN_OUT"));
                                    EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "");
                                }
                            }).show();


                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
