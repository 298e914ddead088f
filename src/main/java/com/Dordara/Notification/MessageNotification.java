/*
 * Decides when new-message notifications may be fetched and shown, and builds them. A push window
 * is made by joining today's date with start and end times read from string resources.
 * IsAllowPushMessage tests the current moment against that window. startNotificationService starts
 * NotificationService only inside the window, only when the service is not already running, and
 * only when the stored push setting is on. The service later hands a Bundle to showNotification,
 * which unpacks a NotificationInfoVO and posts it under one fixed id. The singleton holds no state
 * of its own, and the other helpers are static date utilities.
 */
package com.Dordara.Notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.obleren.epocket.features.launch.LaunchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageNotification {
    public static final String NOTIFICATION_INTENT_FLAG = "NatificationInfo";
    public static String INTENT_SOURCE = "intentSource";
    private static MessageNotification mInstance = null;
    public static boolean logger = true;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized MessageNotification getInstance() {
        if (mInstance == null) {
            mInstance = new MessageNotification();
        }
        return mInstance;
    }

    /**
     * Sends a stop request only when a service whose class name equals NotificationServiceAction
     * is listed as running.
     */
    public void stopNotificationService(Context mcontext) {
        if (isServiceRunning(mcontext,
                NotificationHandlerConfig.NotificationServiceAction)) {
            Intent intent = new Intent(mcontext, NotificationService.class);
            intent.setAction(NotificationHandlerConfig.NotificationServiceAction);
            mcontext.stopService(intent);
        }
    }

    /**
     * Starts or stops the service without checking the push window, the running state or the push
     * setting; stopping a service that is not running does nothing.
     */
    public void manageNotificationService(Context mcontext, boolean isClosed) {
        Intent noticationInt = new Intent(mcontext, NotificationService.class);
        noticationInt
                .setAction(NotificationHandlerConfig.NotificationServiceAction);
        if (isClosed) {
            mcontext.stopService(noticationInt);
        } else {
            mcontext.startService(noticationInt);
        }
    }

    /**
     * 启动推送的Service
     */
    public void startNotificationService(Context mcontext) {
        // Starts the service only inside today's push window, only if it is not already running,
        // and only while push messages are enabled.
        if (IsAllowPushMessage(mcontext)) {
            if (!isServiceRunning(mcontext,
                    NotificationHandlerConfig.NotificationServiceAction)) {
                AppUseStateShareService appUseStateShareService = AppUseStateShareService
                        .getInstance(mcontext);
                if (appUseStateShareService.isPushMessageEnable()) {
                    Intent noticationInt = new Intent(mcontext,
                            NotificationService.class);
                    noticationInt
                            .setAction(NotificationHandlerConfig.NotificationServiceAction);
                    mcontext.startService(noticationInt);
                }
            }
        }
    }

    /**
     * 显示通知栏信息
     */
    public void showNotification(Context mcontext, NotificationManager nm,
                                 Bundle bundle) {
        // The bundle must hold a NotificationInfoVO under this key, the same key getPushInfo in
        // NotificationService writes; without it notificationInfo is null and the next line
        // throws.
        NotificationInfoVO notificationInfo = (NotificationInfoVO) bundle
                .getSerializable("NotificationInfoVOBundle");
        // 定义Notification的各种属性
        String ticker = notificationInfo.getMsgtitle(); // 状态栏显示的通知文本提示
        Notification notification = new Notification(R.drawable.icon,
                ticker, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除该通知
        notification.icon = R.drawable.icon; // 通知的图标
        notification.defaults = Notification.DEFAULT_ALL;
        Intent intent = new Intent(); // 点击该通知后要跳转的Activity
        // 状态栏点击后显示的内容
        switch (notificationInfo.getMsgtype()) {
            // 网址
            case 0:
                // Type 0 opens msgparam as a URL in the browser activity and type 4 opens
                // LaunchActivity; any other type leaves the intent without a target class.
                intent.setClass(mcontext, URLBrowerActivity.class);
                intent.putExtra("param_item",
                        notificationInfo.getMsgtitle());
                String url = notificationInfo.getMsgparam();
                intent.putExtra("URLAddress", url);
                intent.putExtra(INTENT_SOURCE, MessageNotification.NOTIFICATION_INTENT_FLAG);
                break;
            // 软件more
            case 4:
                intent.setClass(mcontext, LaunchActivity.class);
                break;
        }

        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity; CLEAR_TOP reuses an existing instance of the target by clearing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by the latest message's.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 点击状态栏时会执行intent
        notification.setLatestEventInfo(mcontext, notificationInfo.getMsgtitle(),
                notificationInfo.getMsgcontent(), pendingIntent);
        // A fixed id makes each new message replace the previous notification rather than stack
        // beside it.
        nm.notify(NotificationHandlerConfig.notification_id, notification);
    }

    /**
     * 以数字形式返回代表星期，1为周日，2为周一。
     */
    public static int getDayOfWeek() {
        int weekday = 0;

        Calendar c = Calendar.getInstance();
        Date mydate = new Date(System.currentTimeMillis());
        c.setTime(mydate);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Every case from 1 to 7 returns the Calendar value unchanged; 0 would come back only for
        // a value outside that range.
        switch (dayOfWeek) {
            case 1:
                weekday = dayOfWeek;
                break;
            case 2:
                weekday = dayOfWeek;
                break;
            case 3:
                weekday = dayOfWeek;
                break;
            case 4:
                weekday = dayOfWeek;
                break;
            case 5:
                weekday = dayOfWeek;
                break;
            case 6:
                weekday = dayOfWeek;
                break;
            case 7:
                weekday = dayOfWeek;
                break;
            default:
                break;
        }
        return weekday;
    }

    /**
     * 获取任务需要启动的时间
     */
    public static Date getTaskStartTime(Context ctx) {
        // Joins today's date, formatted with a trailing space, to the resource time text and
        // parses the result; if the text does not fit the pattern, the ParseException is printed
        // and the current moment is returned instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        Date date = new Date();
        String timeStr = ctx.getString(R.string.push_start_time);
        timeStr = sdf.format(date) + timeStr;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            date = dateTimeFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取任务结束的时间
     */
    public static Date getTaskEndTime(Context ctx) {
        // Works like getTaskStartTime but reads push_end_time, and falls back to the current
        // moment in the same way when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        Date date = new Date();
        String timeStr = ctx.getString(R.string.push_end_time);
        timeStr = sdf.format(date) + timeStr;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            date = dateTimeFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats the current time to whole seconds and parses it back, so milliseconds are dropped:
     * 10:15:30.789 becomes 10:15:30.000. Any failure leaves the result null.
     */
    public static Long getCurrentTime() {
        Long currentTime = null;
        try {
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = df.format(date);
            Date parsed = df.parse(today);
            currentTime = parsed.getTime();
        } catch (Exception e) {
        }
        return currentTime;

    }

    /**
     * True only when the current moment lies strictly after today's start time and strictly before
     * today's end time; being exactly at either bound gives false. Both bounds are rebuilt from
     * today's date on every call.
     */
    public static boolean IsAllowPushMessage(Context context) {
        long startDate = getTaskStartTime(context).getTime();
        long endDate = getTaskEndTime(context).getTime();
        long currentTime = System.currentTimeMillis();
        long sinceStart = currentTime - startDate;
        long sinceEnd = currentTime - endDate;
        if (sinceStart > 0 && sinceEnd < 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Formats epoch milliseconds on a 24-hour clock; l must not be null, because unboxing a null
     * Long throws.
     */
    public static String getLongTimeToDateTime(Long l) {
        Date date = new Date(l);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * Compares serviceClassName with the class names of running services, so callers pass
     * NotificationServiceAction, whose value is the service's fully qualified class name. Returns
     * false when no service is running.
     */
    public boolean isServiceRunning(Context ctx, String serviceClassName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped number of them.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos.size() <= 0)
            return false;

        for (int i = 0; i < runningServiceInfos.size(); i++) {
            // The match ignores case, and the loop stops at the first match.
            if (serviceClassName.equalsIgnoreCase(runningServiceInfos.get(i).service
                    .getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
