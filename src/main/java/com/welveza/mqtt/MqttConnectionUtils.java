/*
 * Connects the app's MQTT client and subscribes the signed-in user to a per-user notification
 * topic. init must run first so the client receives the application instance. start then connects
 * and subscribes, but only while a user is logged in.
 */
package com.welveza.mqtt;

import com.drarorel.usercenter.UserSystem;
import com.obleren.base.utils.PackageUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.mqtt.MqttLog;
import com.obleren.mqtt.MqttMessageArrived;
import com.obleren.mqtt.manager.XSLMQTTUtils;

public class MqttConnectionUtils {

    public static void init() {
        MqttLog.setIsLog(true);
        XSLMQTTUtils.init(EPocketApplicationDelegate.getInstance());
    }

    public static void start() {
        if (!UserSystem.hasUserLogin(EPocketApplicationDelegate.getInstance())) {
            return;
        }
        connect();
        subscribe();
    }

    public static void connect() {
        XSLMQTTUtils.connect();
    }

    public static void disConnect() {
        XSLMQTTUtils.disconnect();
    }


    public static void subscribe() {
        subscribeNotification();
    }


    public static void subscribeNotification() {
        // The topic is built from the app name and user id as
        // "/message/<appName>/default/<userId>/android". Subscribing is skipped when that topic is
        // already subscribed, so repeated start calls do not register a second NotificationArrived
        // handler.
        String topic = "/message/" + PackageUtil.getAppName(EPocketApplicationDelegate.getInstance()) + "/default/" + UserSystem.getUserId(EPocketApplicationDelegate.getInstance()) + "/android";
        if (!XSLMQTTUtils.isSubscribeTopic(topic)) {
            XSLMQTTUtils.subscribeToTopic(topic, new NotificationArrived(EPocketApplicationDelegate.getInstance()));
        }
    }


    /**
     * Registers the caller's handler instead of NotificationArrived. Because the guard checks only
     * the topic, the handler passed here is not registered if the topic was already subscribed.
     */
    public static void subscribeNotification(MqttMessageArrived messageArrived) {
        String topic = "/message/" + PackageUtil.getAppName(EPocketApplicationDelegate.getInstance()) + "/default/" + UserSystem.getUserId(EPocketApplicationDelegate.getInstance()) + "/android";
        if (!XSLMQTTUtils.isSubscribeTopic(topic)) {
            XSLMQTTUtils.subscribeToTopic(topic, messageArrived);
        }

    }
}
