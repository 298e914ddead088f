/*
 * Holds the shared notification id and the service class name, which serves both as the intent
 * action and as the running-service lookup key.
 */
package com.Dordara.Notification;

public class NotificationHandlerConfig {
    public static int notification_id = 19172439;

    public static String NotificationServiceAction = "com.Dordara.Notification.NotificationService";
}
