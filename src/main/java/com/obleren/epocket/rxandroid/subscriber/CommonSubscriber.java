package com.obleren.epocket.rxandroid.subscriber;

import android.util.Log;

import rx.Subscriber;

/**
 * A Subscriber that ignores what its caller doesn't override; an error is only logged.
 */
public class CommonSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("CommonSubscriber", e);
    }

    @Override
    public void onNext(T t) {
    }
}
