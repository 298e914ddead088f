package com.yzy.notification.eventBus;

import com.yzy.notification.bean.NotificationFolderBean;

import java.util.List;

/**
 * The folders with their new counts, as an MQTT "message/tag" event brings them.
 */
public class NotificationFolderEvent {

    private final List<NotificationFolderBean> list;

    public NotificationFolderEvent(List<NotificationFolderBean> list) {
        this.list = list;
    }

    public List<NotificationFolderBean> getList() {
        return list;
    }
}
