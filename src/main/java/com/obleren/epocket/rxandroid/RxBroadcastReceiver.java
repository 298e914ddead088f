/*
 * Turns a dynamically registered broadcast receiver into an Observable, so that subscribing
 * registers the receiver and unsubscribing removes it. Each matching broadcast is emitted with its
 * context, and the stream never completes by itself.
 */
package com.obleren.epocket.rxandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * A static factory only; it holds no state of its own.
 */
public final class RxBroadcastReceiver {
    /**
     * 从系统 Broadcast 中动态注册 Receiver
     *
     * @param context  Context
     * @param acitones 过滤的 Action
     */
    public static Observable<IntentWithContext> fromBroadcast(final Context context, final String... acitones) {
        return Observable.create(new Observable.OnSubscribe<IntentWithContext>() {
            @Override
            public void call(final Subscriber<? super IntentWithContext> subscriber) {
                // Throws if the subscription happens off the main thread; subscribe on the main
                // thread.
                MainThreadSubscription.verifyMainThread();
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Passes the broadcast to the analytics SDK's tracking hook before it is
                        // emitted.
                        PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
                        // One onNext for each broadcast received.
                        subscriber.onNext(new IntentWithContext(context, intent));
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                // With no actions, or a null array, the filter is empty and matches no broadcast,
                // so the Observable never emits.
                if (acitones != null && acitones.length > 0) {
                    for (String action : acitones) {
                        intentFilter.addAction(action);
                    }
                }
                // Registration and the later unregistration both go through the application
                // context, so they reach the same registration.
                context.getApplicationContext().registerReceiver(receiver, intentFilter);
                // MainThreadSubscription runs onUnsubscribe on the main thread, so the receiver is
                // unregistered there exactly once.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        context.getApplicationContext().unregisterReceiver(receiver);
                    }
                });
            }
        });
    }

    /**
     * 获取 Broadcast 中 Context 信息和 Intent 信息
     */
    public static class IntentWithContext {
        /**
         * A pair built once per broadcast and exposed only through getters.
         */
        private Context context;
        private Intent intent;

        public IntentWithContext(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
