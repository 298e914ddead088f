package com.yzy.notification.eventBus;

import com.yzy.notification.bean.NotificationFolderBean;

import java.util.List;

/** The folders as pushed by the message service; they replace the shown list. */
public class NotificationFolderEvent {
    private final List<NotificationFolderBean> folders;

    public NotificationFolderEvent(List<NotificationFolderBean> folders) {
        this.folders = folders;
    }

    public List<NotificationFolderBean> getFolders() {
        return folders;
    }
}
