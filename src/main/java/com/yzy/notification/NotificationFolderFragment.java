/*
 * Lists the notification folders through the shared list base. request() fetches them from the
 * service, and bind fills each row with the name, latest message, time and a capped unread badge.
 * show updates the list and, unless this is a sub-page, reports the summed unread count to the
 * host. onCreateView takes colours and title visibility from the arguments that newInstance sets.
 * The list reloads when the fragment is shown again, on a refresh event or on any new
 * notification; a folder event replaces it directly.
 */
package com.yzy.notification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.bean.NotificationFolderBean;
import com.yzy.notification.eventBus.NotificationFolderEvent;
import com.yzy.notification.eventBus.NotificationRefreshEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The notification centre: its folders with the unread count and latest message of each. A tap
 * on a folder goes to the host's listener; the host's tab badge gets the unread total.
 */
public class NotificationFolderFragment extends NotificationListFragment<NotificationFolderBean> {

    /**
     * Implemented by the host activity. onAttach only picks it up if the context implements it;
     * otherwise taps and counts go nowhere.
     */
    public interface OnFragmentInteractionListener {
        void notificationItemClick(View rootView, NotificationFolderBean bean);

        void setNotificationTabCount(int msgCount);
    }

    private static final String ARG_BACKGROUND = "background";
    private static final String ARG_TEXT_COLOR = "textColor";
    private static final String ARG_SHOW_TITLE = "showTitle";
    private static final String ARG_SUB_PAGE = "subPage";

    /**
     * Null when the host does not implement the interface, and each use checks for that.
     */
    private OnFragmentInteractionListener listener;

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
        View root = inflatePage(inflater, container, (parent, view, position, id) -> {
            if (listener != null) {
                listener.notificationItemClick(view, items.get(position));
            }
        });
        Bundle args = getArguments();
        // Color.parseColor rejects strings it can't read, so newInstance must be given colours
        // such as "#FFFFFF". Without newInstance the fragment has no arguments and fails here.
        int textColor = Color.parseColor(args.getString(ARG_TEXT_COLOR));
        root.setBackgroundColor(Color.parseColor(args.getString(ARG_BACKGROUND)));
        TextView title = root.findViewById(R.id.tv_notification_title);
        title.setTextColor(textColor);
        title.setVisibility(args.getBoolean(ARG_SHOW_TITLE) ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    void bind(View view, NotificationFolderBean folder) {
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.tv_folder_content)).setText(folder.getLastContent());
        ((TextView) view.findViewById(R.id.tv_folder_time)).setText(folder.getLastTime());
        TextView unread = view.findViewById(R.id.tv_folder_unread);
        // Counts above 99 show as "99+", so 150 gives "99+" and 7 gives "7"; a count of zero or
        // less hides the badge.
        unread.setText(folder.getUnreadCount() > 99 ? "99+" : String.valueOf(folder.getUnreadCount()));
        unread.setVisibility(folder.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment doesn't restart it, so onStart's load doesn't run again;
        // reloading here brings the list up to date when it reappears.
        if (!hidden) {
            load();
        }
    }

    @Override
    Observable<List<NotificationFolderBean>> request() {
        return NotificationServiceUtils.getNotificationFolders(getContext());
    }

    @Override
    void show(List<NotificationFolderBean> list) {
        // A null list, such as a null obj from the service or a folder event without folders,
        // shows as empty instead of failing in the base's addAll.
        super.show(list == null ? Collections.<NotificationFolderBean>emptyList() : list);
        if (listener != null && !getArguments().getBoolean(ARG_SUB_PAGE)) {
            // Sums the items just shown, so folders with 3 and 5 unread report 8.
            listener.setNotificationTabCount(NotificationServiceUtils.getNotificationCount(items));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolders(NotificationFolderEvent event) {
        // Replaces the list with the event's folders without a network request; a sub-page still
        // skips the tab count.
        show(event.getList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(NotificationRefreshEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationBean notification) {
        // Any posted NotificationBean reloads every folder, whatever its tag.
        load();
    }
}
