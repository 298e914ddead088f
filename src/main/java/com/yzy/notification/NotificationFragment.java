package com.yzy.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.service.NotificationServiceUtils;
import com.yzy.notification.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The messages of one folder, newest first, 20 a page; the next page loads at the end of the
 * list. A tap marks the message read and opens its link.
 */
public class NotificationFragment extends Fragment {

    private static final String ARG_TAG_ID = "tagId";
    private static final String ARG_TITLE = "title";
    private static final String ARG_IN_ACTIVITY = "inActivity";
    private static final int PAGE_SIZE = 20;

    private final List<NotificationBean> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private Subscription subscription;
    private long tagId;
    private int nextPage = 1;
    private boolean hasMore = true;
    private boolean loading;

    /**
     * @param inActivity whether it fills a screen that shows the title itself
     */
    public static NotificationFragment newInstance(long tagId, String title, boolean inActivity) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TAG_ID, tagId);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_IN_ACTIVITY, inActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_folder, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        tagId = args.getLong(ARG_TAG_ID);
        view.findViewById(R.id.notification_title_bar).setVisibility(args.getBoolean(ARG_IN_ACTIVITY) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.notification_title)).setText(args.getString(ARG_TITLE));

        ListView listView = view.findViewById(R.id.notification_list);
        emptyView = view.findViewById(R.id.notification_empty);
        listView.setEmptyView(emptyView);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                PushUtils.open(itemView.getContext(), messages.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    load(false);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.notification_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        });
        load(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load(final boolean first) {
        if (first && subscription != null) {
            subscription.unsubscribe();
        }
        final int page = first ? 1 : nextPage;
        loading = true;
        subscription = NotificationServiceUtils.getNotifications(getContext(), tagId, page, PAGE_SIZE).subscribe(list -> {
            loading = false;
            refreshLayout.setRefreshing(false);
            if (first) {
                messages.clear();
            }
            messages.addAll(list);
            hasMore = list.size() >= PAGE_SIZE;
            nextPage = page + 1;
            emptyView.setText(R.string.notification_empty);
            adapter.notifyDataSetChanged();
        }, e -> {
            loading = false;
            refreshLayout.setRefreshing(false);
            emptyView.setText(R.string.notification_load_failed);
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public NotificationBean getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            }
            NotificationBean message = getItem(position);
            ((TextView) convertView.findViewById(R.id.notification_item_title)).setText(message.getTitle());
            ((TextView) convertView.findViewById(R.id.notification_item_content)).setText(message.getContent());
            ((TextView) convertView.findViewById(R.id.notification_item_time)).setText(message.getTime());
            convertView.findViewById(R.id.notification_item_unread).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
