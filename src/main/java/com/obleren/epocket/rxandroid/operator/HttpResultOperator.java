/*
 * Unwraps HttpResult envelopes in an RxJava 1 chain, passing only the data downstream. Every
 * failure reaches the caller as NetworkConnectionException: upstream errors, a null result and a
 * rejected result. A rejected result throws RequestIllegalException, which throwOrReport routes
 * back into this onError, so it is wrapped as well.
 */
package com.obleren.epocket.rxandroid.operator;

import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.RequestIllegalException;
import com.obleren.epocket.network.http.HttpResult;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class HttpResultOperator<T> implements Observable.Operator<T, HttpResult<T>> {
    @Override
    public Subscriber<? super HttpResult<T>> call(final Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber to the constructor shares its subscription list, so a
        // downstream unsubscribe also stops upstream.
        return new Subscriber<HttpResult<T>>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(new NetworkConnectionException(e));
            }

            @Override
            public void onNext(HttpResult<T> result) {
                if (result == null) {
                    subscriber.onError(new NetworkConnectionException("Server return null."));
                    return;
                }
                try {
                    // Both conditions must hold for a failure. A result with isSucceed false but
                    // status 200, or with isSucceed true and any status, still emits getData().
                    if (!result.isSucceed() && result.getResultStatus() != 200) {
                            String reason = result.getReason();
                            // A null or empty reason falls back to a generic failure message.
                            if (reason == null || reason.isEmpty()) {
                                reason = "请求失败";
                            }
                        throw new RequestIllegalException(reason);
                    } else {
                        subscriber.onNext(result.getData());
                    }
                } catch (Throwable e) {
                    Exceptions.throwOrReport(e, this, result);
                }
            }
        };
    }
}
