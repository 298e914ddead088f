/*
 * Buffers question impression, click and ask events and sends them in batches. Each add starts a
 * ten-second timer on the main looper unless one is already queued; when it fires, flush posts a
 * copy of the buffer to the AI center API. Success removes the sent events from the buffer and
 * failure keeps them; in both cases any events left schedule another timed flush. flushScheduled
 * and isFlushing keep at most one timer and one request active.
 */
package com.obleren.epocket.features.aianswer.analytics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obleren.epocket.features.aianswer.model.QuestionEvents;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AIQuestionEventTracker {

    private static final long FLUSH_INTERVAL_MS = 10_000L;
    private static final int MAX_BUFFER_SIZE = 200;
    private static AIQuestionEventTracker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<QuestionEvents.Event> pendingEvents = new ArrayList<>();
    private final Runnable flushRunnable = this::flush;

    private Subscription flushSubscription;
    private boolean flushScheduled = false;
    private boolean isFlushing = false;

    public static synchronized AIQuestionEventTracker getInstance() {
        if (instance == null) {
            instance = new AIQuestionEventTracker();
        }
        return instance;
    }

    public void trackImpression(String questionId) {
        addEvent(questionId, "impression");
    }

    public void trackClick(String questionId) {
        addEvent(questionId, "click");
    }

    public void trackAsk(String questionId) {
        addEvent(questionId, "ask");
    }

    private void addEvent(String questionId, String event) {
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(event)) {
            return;
        }
        pendingEvents.add(new QuestionEvents.Event(questionId, event));
        // Drops the oldest events first: a 201st event makes excess 1, so the event at index 0 is
        // removed and 200 remain.
        if (pendingEvents.size() > MAX_BUFFER_SIZE) {
            int excess = pendingEvents.size() - MAX_BUFFER_SIZE;
            for (int i = 0; i < excess; i++) {
                pendingEvents.remove(0);
            }
        }
        scheduleFlush();
    }

    /**
     * Only one delayed flush is queued at a time; later events join the buffer and go out with
     * that timer.
     */
    private void scheduleFlush() {
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        handler.postDelayed(flushRunnable, FLUSH_INTERVAL_MS);
    }

    public void flush() {
        // Clears the timer first so a direct call to flush does not also fire later; the flag is
        // reset even when nothing is sent.
        handler.removeCallbacks(flushRunnable);
        flushScheduled = false;

        // While a request is in flight a second flush does nothing; finishFlush reschedules once
        // it ends.
        if (pendingEvents.isEmpty() || isFlushing) {
            return;
        }

        // A copy is sent so events added during the request stay in the buffer and are not removed
        // by removeAll.
        final List<QuestionEvents.Event> eventsToSend = new ArrayList<>(pendingEvents);
        isFlushing = true;

        if (flushSubscription != null && !flushSubscription.isUnsubscribed()) {
            flushSubscription.unsubscribe();
        }

        flushSubscription = EPocketHttpService.getAiCenterApi()
                .questionEvents(new QuestionEvents(eventsToSend))
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        pendingEvents.removeAll(eventsToSend);
                        finishFlush();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finishFlush();
                    }
                });
    }

    private void finishFlush() {
        isFlushing = false;
        if (!pendingEvents.isEmpty()) {
            scheduleFlush();
        }
    }
}
