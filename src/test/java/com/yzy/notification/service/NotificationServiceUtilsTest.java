/*
 * Checks NotificationServiceUtils.getNotificationCount. For folders that Gson parses from a JSON
 * array it must return the sum of their unreadCount values, 3 + 0 + 4 = 7, and for a null list it
 * must return 0 rather than fail.
 */
package com.yzy.notification.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yzy.notification.bean.NotificationFolderBean;

import org.junit.Test;

import java.util.List;

public class NotificationServiceUtilsTest {

    @Test
    public void theTabCountIsTheUnreadOfAllFoldersFromTheMessageTagEvent() {
        // The folders as MainTabActivity parses them from the "message/tag" event.
        List<NotificationFolderBean> folders = new Gson().fromJson(
                "[{\"id\":1,\"name\":\"系统通知\",\"unreadCount\":3},{\"id\":2,\"name\":\"活动消息\",\"unreadCount\":0},"
                        + "{\"id\":3,\"name\":\"更新\",\"unreadCount\":4}]",
                new TypeToken<List<NotificationFolderBean>>() {
                }.getType());
        assertEquals(7, NotificationServiceUtils.getNotificationCount(folders));
        assertEquals(0, NotificationServiceUtils.getNotificationCount(null));
    }
}
