/*
 * Shows the messages of one folder, chosen by the tag id given to newInstance, through the shared
 * list base. When readOnClick is set, a tap marks an unread message read on the service, updates
 * its row and posts a refresh event. Separately, a message with a link opens
 * XSLEpocketSchemeActivity with that link plus from, messageTagId and messageId query parameters.
 * The list reloads on start and when a new notification for the same tag arrives.
 */
package com.yzy.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obleren.epocket.route.XSLEpocketSchemeActivity;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.eventBus.NotificationEventBus;
import com.yzy.notification.eventBus.NotificationRefreshEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Observable;

/**
 * The messages of one folder, newest first as the service gives them; unread ones in bold. A tap
 * opens the message's link as a message-centre link, which opens its target and marks it read.
 */
public class NotificationFragment extends NotificationListFragment<NotificationBean> {

    private static final String ARG_TAG_ID = "messageTagId";
    private static final String ARG_TITLE = "title";
    private static final String ARG_READ_ON_CLICK = "readOnClick";

    /**
     * @param readOnClick whether a tap on a message marks it read
     */
    public static NotificationFragment newInstance(long messageTagId, String title, boolean readOnClick) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TAG_ID, messageTagId);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_READ_ON_CLICK, readOnClick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflatePage(inflater, container, (parent, view, position, id) -> {
            NotificationBean message = items.get(position);
            // Only unread messages are sent, so tapping a read one makes no request. With
            // readOnClick false the message stays unread here, even when its link is opened.
            if (!message.isRead() && getArguments().getBoolean(ARG_READ_ON_CLICK)) {
                NotificationServiceUtils.readNotification(getContext(), message.getMessageTagId(), message.getId())
                        .subscribe(ok -> {
                            message.setRead(true);
                            adapter.notifyDataSetChanged();
                            // The refresh event reloads a started folder fragment, so its badges
                            // and tab count drop. This fragment listens only for NotificationBean,
                            // so the event does not reload it.
                            NotificationEventBus.notifyNewNotification(new NotificationRefreshEvent());
                        }, e -> {
                        });
            }
            // Opening the link doesn't wait for the read request; both start on the same tap.
            if (!TextUtils.isEmpty(message.getLink())) {
                // For a link whose query is a=1, with tag 4 and id 9, the query becomes
                // a=1&from=xmc&messageTagId=4&messageId=9.
                startActivity(new Intent(getContext(), XSLEpocketSchemeActivity.class).setData(Uri.parse(message.getLink())
                        .buildUpon().appendQueryParameter("from", "xmc")
                        .appendQueryParameter("messageTagId", String.valueOf(message.getMessageTagId()))
                        .appendQueryParameter("messageId", String.valueOf(message.getId())).build()));
            }
        });
        TextView title = root.findViewById(R.id.tv_notification_title);
        title.setText(getArguments().getString(ARG_TITLE));
        // The title text is set but the row is hidden; on the folder page, showTitle decides this
        // instead.
        title.setVisibility(View.GONE);
        return root;
    }

    @Override
    void bind(View view, NotificationBean message) {
        TextView name = view.findViewById(R.id.tv_folder_name);
        name.setText(message.getTitle());
        // Set on every bind because recycled row views keep the paint of the message they showed
        // before.
        name.getPaint().setFakeBoldText(!message.isRead());
        ((TextView) view.findViewById(R.id.tv_folder_content)).setText(message.getContent());
        ((TextView) view.findViewById(R.id.tv_folder_time)).setText(message.getTime());
        // The row layout is shared with the folder list, and messages have no unread badge.
        view.findViewById(R.id.tv_folder_unread).setVisibility(View.GONE);
    }

    @Override
    Observable<List<NotificationBean>> request() {
        return NotificationServiceUtils.getNotifications(getContext(), getArguments().getLong(ARG_TAG_ID));
    }

    /** Unlike the folders, a failure here shows its note even over loaded messages. */
    @Override
    void failed() {
        super.failed();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationBean notification) {
        // Only a message for this fragment's folder triggers a reload.
        if (notification.getMessageTagId() == getArguments().getLong(ARG_TAG_ID)) {
            load();
        }
    }
}
