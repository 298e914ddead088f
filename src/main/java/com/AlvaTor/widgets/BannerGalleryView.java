/*
 * Shows a horizontal Gallery of banners with wrapper listeners for item click and selection, and
 * an optional auto-advance driven by a main-thread Handler. startAutoScroll queues a
 * self-reposting Runnable that moves to the next item every five seconds and wraps to the first
 * after the last. Detaching from the window removes the queued Runnable, which ends the cycle.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 横向 banner：条目点击、选中回调，可自动轮播
 */
public class BannerGalleryView extends Gallery {

    public interface OnBannerItemClickListener {
        void onBannerItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnBannerItemSelectedListener {
        void onBannerItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onBannerNothingSelected(AdapterView<?> parent);
    }

    /**
     * Delay between automatic advances, in milliseconds.
     */
    private static final long SCROLL_INTERVAL = 5000;
    /**
     * Bound to the main looper so the selection change always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                // Example: with 3 items and item 2 selected, (2 + 1) % 3 = 0 wraps to the first;
                // the true flag animates the move.
                setSelection((getSelectedItemPosition() + 1) % count, true);
            }
            // Reposting happens even with 0 or 1 items, so the cycle keeps running and resumes
            // advancing once more items are present.
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public BannerGalleryView(Context context) {
        super(context);
    }

    public void OnBannerItemClickListener(final OnBannerItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) -> listener.onBannerItemClick(parent, view, position, id));
    }

    public void OnBannerItemSelectedListener(final OnBannerItemSelectedListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onBannerItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onBannerNothingSelected(parent);
            }
        });
    }

    public void startAutoScroll() {
        // Removing first keeps repeated calls from queuing several cycles that would advance
        // faster than the interval.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the Runnable would keep reposting itself and hold a reference to the view
        // after it leaves the screen.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
