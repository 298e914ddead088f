/*
 * Runs in the background and polls a server for a push message once an hour, posting it as a
 * status-bar notification. Each start command goes through doTimerTask, which creates one Timer
 * and one TimerTask the first time only. The task runs at once and then hourly. On each run it
 * checks the push window, then the network, then fetches through getPushInfo and hands any
 * non-empty Bundle to MessageNotification.showNotification. onDestroy cancels and clears the timer
 * and task so that a later start builds fresh ones.
 */
package com.Dordara.Notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.CommonProHttpRequestService;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.net.EpSessionKeyUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Notification新消息推送
 */
public class NotificationService extends Service {
    /**
     * Created once per service instance by doTimerTask and cleared in onDestroy; a non-null task
     * means polling is already scheduled.
     */
    private TimerTask task = null;
    private Timer timer = null;
    /**
     * Fetched lazily when the first message is shown, then reused.
     */
    private NotificationManager nm = null;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start request; because the timer and task are reused, repeated starts do
        // not add extra schedules.
        doTimerTask();
        return super.onStartCommand(intent, flags, startId);
    }

    private void doTimerTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are swallowed here because an uncaught exception in a TimerTask
                    // ends the Timer's thread and stops all later runs.
                    try {
                        // The window is checked on each run because the service keeps running
                        // after the window closes; outside the window the hourly run does nothing.
                        if (MessageNotification.IsAllowPushMessage(NotificationService.this)) {
                            doTaskGetMessage();
                        }
                    } catch (Exception e) {
                    }
                }
            };

            timer.schedule(task, 0, 1 * 60 * 60 * 1000);// 立即执行，之后每隔一小时
        }
    }

    /**
     * 从服务器端获取消息
     */
    private void doTaskGetMessage() {
        // Runs on the Timer's thread rather than the main thread; with no connection this run is
        // skipped until the next hour.
        CheckInternet ckInternet = CheckInternet.getInstance(getApplicationContext());
        if (!ckInternet.checkInternet()) {
            return;
        }
        Bundle bundle = getPushInfo();
        // An empty bundle is how getPushInfo signals no session, no message, a foreign app name or
        // a failed parse.
        if (!bundle.isEmpty()) {
            if (nm == null) {
                nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            MessageNotification.getInstance().showNotification(NotificationService.this, nm,
                    bundle);
        }
    }

    /**
     * 从服务器获取推送消息
     */
    private Bundle getPushInfo() {
        Bundle bundle = new Bundle();
        String sessionKey = null;
        //获取sessionKey
        sessionKey = UserInfoShareprefrence.getInstance(NotificationService.this).getLocalSessionKey();
        if (sessionKey == null) {
            sessionKey = EpSessionKeyUtility.getInstance(this).getSessionKeyFromService();
        }

        if (sessionKey == null) {
            return bundle;
        }
        try {
            CommonProHttpRequestService hrService = new CommonProHttpRequestService(NotificationService.this);
            String app_name = "epocket_for_android";
            // The app name is sent with the request and must also come back in the message's
            // appname field below.
            String noticationData = hrService.getNotificationInfoFromService(sessionKey, app_name);

            // A null reply or an empty JSON array means no message is pending.
            if ((noticationData == null) || ("[]".equals(noticationData))) {
                return bundle;
            }

            BaseObjectVO baseObj = ReturnDataUtil.getBaseObjectResult(noticationData);


            // The reply is an envelope: it is read further only when it is a successful result
            // with an obj payload, and that payload is then checked again for an empty array.
            boolean isResult = baseObj.isResultObj();
            if (!isResult || baseObj.getObj() == null) {
                return bundle;
            }

            noticationData = baseObj.getObj();
            if ((noticationData == null) || ("[]".equals(noticationData)) || (noticationData == "[]")) {
                return bundle;
            }
            //设置appName
            String appName = JSONDataUtils.JSONDataToString(noticationData,
                    "appname");
            // Messages addressed to any other app name are ignored, leaving the bundle empty.
            if (("epocket_for_android".equals(appName)) || (appName == "epocket_for_android")) {
                String param = JSONDataUtils.JSONDataToString(noticationData,
                        "msgparam");
                String type = JSONDataUtils.JSONDataToString(noticationData,
                        "msgtype");
                String title = JSONDataUtils.JSONDataToString(noticationData,
                        "msgtitle");
                String content = JSONDataUtils.JSONDataToString(noticationData,
                        "msgcontent");
                String item = null;
                // This is a plain substring test on the whole payload, so item is read whenever
                // the text "item" appears anywhere in it; otherwise item stays null.
                if (noticationData.contains("item")) {
                    item = JSONDataUtils.JSONDataToString(noticationData,
                            "item");
                }
                // Integer.valueOf throws NumberFormatException for a non-numeric msgtype; the
                // catch below then returns the bundle still empty, so no notification is shown.
                NotificationInfoVO notification = new NotificationInfoVO(appName, param,
                        Integer.valueOf(type), title,
                        content, item);
                // This key is the one showNotification reads back.
                bundle.putSerializable(
                        "NotificationInfoVOBundle", notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot schedule again, so both are set to null and doTimerTask creates
        // new ones if the service is started again.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (task != null) {
            task.cancel();
        }
        task = null;
    }

}
