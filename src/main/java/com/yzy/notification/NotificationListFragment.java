/*
 * Base for both notification lists. Subclasses supply request() for the data and bind() for a row,
 * and call inflatePage from onCreateView to build the list, adapter and empty note. onStart
 * registers on the notification bus and loads, and onStop unregisters and cancels any running
 * load. load keeps at most one request running, and show or failed fill the shared items and set
 * the empty note's text and visibility.
 */
package com.yzy.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.yzy.notification.eventBus.NotificationEventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * A notification list page (fragment_notification_folder, rows of item_notification_folder),
 * loaded from the notification service when started and listening to the notification bus
 * while started.
 */
abstract class NotificationListFragment<T> extends Fragment {

    /**
     * The adapter's backing list: show replaces its contents in place, so the adapter created in
     * inflatePage keeps seeing it.
     */
    final List<T> items = new ArrayList<>();
    ArrayAdapter<T> adapter;
    TextView emptyView;
    private Subscription loading;

    abstract Observable<List<T>> request();

    abstract void bind(View row, T item);

    View inflatePage(LayoutInflater inflater, ViewGroup container, AdapterView.OnItemClickListener onClick) {
        View root = inflater.inflate(R.layout.fragment_notification_folder, container, false);
        emptyView = root.findViewById(R.id.tv_notification_empty);
        ListView list = root.findViewById(R.id.lv_notification);
        // getView reuses a recycled row when one is given and calls bind on it each time, so bind
        // must reset everything it may have changed.
        adapter = new ArrayAdapter<T>(getContext(), R.layout.item_notification_folder, items) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_folder, parent, false);
                }
                bind(view, getItem(position));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(onClick);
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

    void load() {
        // Cancelling the earlier load keeps a slower old answer from overwriting a newer one.
        if (loading != null) {
            loading.unsubscribe();
        }
        // show and failed run on the thread that request() observes on; the service answers on the
        // main thread, which they need in order to touch views.
        loading = request().subscribe(this::show, e -> failed());
    }

    void show(List<T> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // Resets the note to the empty text, replacing a failure text left by an earlier load.
        emptyView.setText(R.string.notification_empty);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The failure note shows only while the list is empty. */
    void failed() {
        emptyView.setText(R.string.notification_load_failed);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
