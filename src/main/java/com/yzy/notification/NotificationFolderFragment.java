package com.yzy.notification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.bean.NotificationFolderBean;
import com.yzy.notification.eventBus.NotificationFolderEvent;
import com.yzy.notification.eventBus.NotificationRefreshEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The notification centre: its folders with their unread counts, loaded from the message service
 * each time the page shows and whenever the service says they changed. A tap on a folder goes to
 * the host; the host also hears the total unread count.
 */
public class NotificationFolderFragment extends Fragment {

    private static final String ARG_TITLE_BG = "titleBackground";
    private static final String ARG_TITLE_COLOR = "titleColor";
    private static final String ARG_SHOW_TITLE_BAR = "showTitleBar";
    private static final String ARG_IN_ACTIVITY = "inActivity";

    private OnFragmentInteractionListener listener;
    private final List<NotificationFolderBean> folders = new ArrayList<>();
    private FolderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private Subscription subscription;

    /**
     * @param titleBackground colour of the title bar, e.g. "#ffffff"
     * @param titleColor      colour of the title text
     * @param showTitleBar    whether the page shows its own title bar
     * @param inActivity      whether it fills a screen of its own, whose back closes it
     */
    public static NotificationFolderFragment newInstance(String titleBackground, String titleColor, boolean showTitleBar, boolean inActivity) {
        NotificationFolderFragment fragment = new NotificationFolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE_BG, titleBackground);
        args.putString(ARG_TITLE_COLOR, titleColor);
        args.putBoolean(ARG_SHOW_TITLE_BAR, showTitleBar);
        args.putBoolean(ARG_IN_ACTIVITY, inActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_folder, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View titleBar = view.findViewById(R.id.notification_title_bar);
        titleBar.setVisibility(args.getBoolean(ARG_SHOW_TITLE_BAR) ? View.VISIBLE : View.GONE);
        TextView title = view.findViewById(R.id.notification_title);
        try {
            titleBar.setBackgroundColor(Color.parseColor(args.getString(ARG_TITLE_BG, "#ffffff")));
            title.setTextColor(Color.parseColor(args.getString(ARG_TITLE_COLOR, "#333333")));
        } catch (IllegalArgumentException e) {
            // keeps the layout's colours
        }

        ListView listView = view.findViewById(R.id.notification_list);
        emptyView = view.findViewById(R.id.notification_empty);
        listView.setEmptyView(emptyView);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (listener != null) {
                    listener.notificationItemClick(itemView, folders.get(position));
                }
            }
        });
        refreshLayout = view.findViewById(R.id.notification_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            load();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load() {
        if (getContext() == null) {
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = NotificationServiceUtils.getFolders(getContext()).subscribe(list -> {
            refreshLayout.setRefreshing(false);
            show(list);
        }, e -> {
            refreshLayout.setRefreshing(false);
            emptyView.setText(R.string.notification_load_failed);
        });
    }

    private void show(List<NotificationFolderBean> list) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        emptyView.setText(R.string.notification_empty);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.setNotificationTabCount(NotificationServiceUtils.getNotificationCount(folders));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderEvent(NotificationFolderEvent event) {
        if (adapter != null) {
            show(event.getFolders());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NotificationRefreshEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationBean bean) {
        load();
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public NotificationFolderBean getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return folders.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_folder, parent, false);
            }
            NotificationFolderBean folder = getItem(position);
            ((TextView) convertView.findViewById(R.id.notification_folder_name)).setText(folder.getName());
            ((TextView) convertView.findViewById(R.id.notification_folder_content)).setText(folder.getLastContent());
            ((TextView) convertView.findViewById(R.id.notification_folder_time)).setText(folder.getUpdateTime());
            TextView count = convertView.findViewById(R.id.notification_folder_count);
            int unread = folder.getUpdateCount();
            count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            count.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }
    }

    public interface OnFragmentInteractionListener {
        void notificationItemClick(View view, NotificationFolderBean bean);

        void setNotificationTabCount(int unReadNotificationCount);
    }
}
