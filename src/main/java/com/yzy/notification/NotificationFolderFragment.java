package com.yzy.notification;

import android.content.Context;
import android.graphics.Color;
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
import com.yzy.notification.bean.NotificationFolderBean;
import com.yzy.notification.eventBus.NotificationEventBus;
import com.yzy.notification.eventBus.NotificationFolderEvent;
import com.yzy.notification.eventBus.NotificationRefreshEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The notification centre: its folders with the unread count and latest message of each. A tap
 * on a folder goes to the host's listener; the host's tab badge gets the unread total.
 */
public class NotificationFolderFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void notificationItemClick(View rootView, NotificationFolderBean bean);

        void setNotificationTabCount(int msgCount);
    }

    private static final String ARG_BACKGROUND = "background";
    private static final String ARG_TEXT_COLOR = "textColor";
    private static final String ARG_SHOW_TITLE = "showTitle";
    private static final String ARG_SUB_PAGE = "subPage";

    private OnFragmentInteractionListener listener;
    private final List<NotificationFolderBean> folders = new ArrayList<>();
    private ArrayAdapter<NotificationFolderBean> adapter;
    private TextView emptyView;
    private Subscription loading;

    /**
     * @param showTitle whether the fragment shows its own title row
     * @param subPage true inside a second-level page, which doesn't report the unread total
     */
    public static NotificationFolderFragment newInstance(String backgroundColor, String textColor,
                                                         boolean showTitle, boolean subPage) {
        NotificationFolderFragment fragment = new NotificationFolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BACKGROUND, backgroundColor);
        args.putString(ARG_TEXT_COLOR, textColor);
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        args.putBoolean(ARG_SUB_PAGE, subPage);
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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification_folder, container, false);
        Bundle args = getArguments();
        int textColor = Color.parseColor(args.getString(ARG_TEXT_COLOR));
        root.setBackgroundColor(Color.parseColor(args.getString(ARG_BACKGROUND)));
        TextView title = root.findViewById(R.id.tv_notification_title);
        title.setTextColor(textColor);
        title.setVisibility(args.getBoolean(ARG_SHOW_TITLE) ? View.VISIBLE : View.GONE);
        emptyView = root.findViewById(R.id.tv_notification_empty);
        ListView list = root.findViewById(R.id.lv_notification);
        adapter = new ArrayAdapter<NotificationFolderBean>(getContext(), R.layout.item_notification_folder, folders) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_folder, parent, false);
                }
                NotificationFolderBean folder = getItem(position);
                ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.getName());
                ((TextView) view.findViewById(R.id.tv_folder_content)).setText(folder.getLastContent());
                ((TextView) view.findViewById(R.id.tv_folder_time)).setText(folder.getLastTime());
                TextView unread = view.findViewById(R.id.tv_folder_unread);
                unread.setText(folder.getUnreadCount() > 99 ? "99+" : String.valueOf(folder.getUnreadCount()));
                unread.setVisibility(folder.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.notificationItemClick(view, folders.get(position));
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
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
        loading = NotificationServiceUtils.getNotificationFolders(getContext())
                .subscribe(this::show, e -> {
                    emptyView.setText(R.string.notification_load_failed);
                    emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
                });
    }

    private void show(List<NotificationFolderBean> list) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.notification_empty);
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null && !getArguments().getBoolean(ARG_SUB_PAGE)) {
            listener.setNotificationTabCount(NotificationServiceUtils.getNotificationCount(folders));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolders(NotificationFolderEvent event) {
        show(event.getList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(NotificationRefreshEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationBean notification) {
        load();
    }
}
