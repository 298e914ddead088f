/*
 * Turns each server HttpResult for a list request into its data inside an RxJava chain. The
 * returned Subscriber passes completion and errors on unchanged. For each result it first hides
 * the loading dialog, then either passes result.getData() downstream or raises one of the two
 * nested exceptions. Failures raised while handling a result go through Exceptions.throwOrReport,
 * including any thrown by the downstream onNext, so non-fatal ones reach the downstream onError
 * and do not escape the stream.
 */
package com.obleren.epocket.network.http;

import android.accounts.NetworkErrorException;

import com.Dordara.util.ProgressDialogWrapper;
import com.drarorel.usercenter.utils.StringUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * 对服务器返回的{@link HttpResult}对象进行拦截与转换
 * 只拦截 list 类型的请求
 */

public class HttpResponseListOperator<T> implements Observable.Operator<T, HttpResult<T>> {
    @Override
    public Subscriber<? super HttpResult<T>> call(final Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber to the super constructor shares its subscription list,
        // so unsubscribing downstream also stops this subscriber.
        return new Subscriber<HttpResult<T>>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(HttpResult<T> result) {
                try {
                    // This runs before any check, so the dialog is hidden for success, null and
                    // failure results alike; onError does not hide it.
                    ProgressDialogWrapper.dismissLoading();

                    if (result == null) {
                        throw new NetworkErrorException("Server return null.");
                    }

                    if (result.isSucceed()) {
                        subscriber.onNext(result.getData());
                    } else {

                        // A blank reason falls to the generic load_error message below, so the
                        // exception type tells callers whether the message text came from the
                        // server.
                        if (StringUtil.isNotBlank(result.getReason())) {
                            throw new XslRequestFailedWithReasonException(result.getReason());
                        } else {
                            throw new XslRequestFailedException(
                                    EPocketApplicationDelegate.getInstance().getString(com.Dordara.R.string.load_error));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Fatal errors are rethrown; any other error goes to this subscriber's
                    // onError, which forwards it downstream.
                    Exceptions.throwOrReport(e, this);
                }

            }
        };
    }

    /**
     * Xsl 请求失败且服务器返回了失败原因时抛出的异常
     *
     */
    public static class XslRequestFailedWithReasonException extends Exception {
        public XslRequestFailedWithReasonException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Xsl 请求失败且没有失败原因时抛出的异常
     *
     */
    public static class XslRequestFailedException extends Exception {
        public XslRequestFailedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
