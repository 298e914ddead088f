package com.yzy.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.eventBus.NotificationEventBus;
import com.yzy.notification.eventBus.NotificationRefreshEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The messages of one folder, newest first as the service gives them; unread ones in bold.
 */
public class NotificationFragment extends Fragment {

    private static final String ARG_TAG_ID = "messageTagId";
    private static final String ARG_TITLE = "title";
    private static final String ARG_READ_ON_CLICK = "readOnClick";

    private final List<NotificationBean> messages = new ArrayList<>();
    private ArrayAdapter<NotificationBean> adapter;
    private TextView emptyView;
    private Subscription loading;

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
        View root = inflater.inflate(R.layout.fragment_notification_folder, container, false);
        TextView title = root.findViewById(R.id.tv_notification_title);
        title.setText(getArguments().getString(ARG_TITLE));
        title.setVisibility(View.GONE);
        emptyView = root.findViewById(R.id.tv_notification_empty);
        ListView list = root.findViewById(R.id.lv_notification);
        adapter = new ArrayAdapter<NotificationBean>(getContext(), R.layout.item_notification_folder, messages) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_folder, parent, false);
                }
                NotificationBean message = getItem(position);
                TextView name = view.findViewById(R.id.tv_folder_name);
                name.setText(message.getTitle());
                name.getPaint().setFakeBoldText(!message.isRead());
                ((TextView) view.findViewById(R.id.tv_folder_content)).setText(message.getContent());
                ((TextView) view.findViewById(R.id.tv_folder_time)).setText(message.getTime());
                view.findViewById(R.id.tv_folder_unread).setVisibility(View.GONE);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            NotificationBean message = messages.get(position);
            if (!message.isRead() && getArguments().getBoolean(ARG_READ_ON_CLICK)) {
                NotificationServiceUtils.readNotification(getContext(), message.getMessageTagId(), message.getId())
                        .subscribe(ok -> {
                            message.setRead(true);
                            adapter.notifyDataSetChanged();
                            NotificationEventBus.notifyNewNotification(new NotificationRefreshEvent());
                        }, e -> {
                        });
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationEventBus.register(this);
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationEventBus.unregister(this);
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    private void load() {
        if (loading != null) {
            loading.unsubscribe();
        }
        loading = NotificationServiceUtils.getNotifications(getContext(), getArguments().getLong(ARG_TAG_ID))
                .subscribe(list -> {
                    messages.clear();
                    messages.addAll(list);
                    adapter.notifyDataSetChanged();
                    emptyView.setText(R.string.notification_empty);
                    emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    emptyView.setText(R.string.notification_load_failed);
                    emptyView.setVisibility(View.VISIBLE);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationBean notification) {
        if (notification.getMessageTagId() == getArguments().getLong(ARG_TAG_ID)) {
            load();
        }
    }
}
