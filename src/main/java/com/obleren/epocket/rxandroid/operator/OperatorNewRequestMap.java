/*
 * Unwraps BaseNewBean responses in an RxJava 1 chain. A bean whose isResult() is true emits
 * getObj(), and one that returns false fails with RequestIllegalException carrying getRawReason().
 * In onError, fatal JVM errors and Rx delivery errors are first reported through ExceptionUtil.
 * Each error is then forwarded: RequestIllegalException unchanged, anything else wrapped in
 * NetworkConnectionException. This lets callers tell a rejected request from a transport failure.
 */
package com.obleren.epocket.rxandroid.operator;

import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.RequestIllegalException;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;

public class OperatorNewRequestMap<T> implements Observable.Operator<T, BaseNewBean<T>> {
    @Override
    public Subscriber<? super BaseNewBean<T>> call(final Subscriber<? super T> subscriber) {
        return new Subscriber<BaseNewBean<T>>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Once downstream has unsubscribed, the error is dropped and is neither reported
                // nor forwarded.
                if (subscriber.isUnsubscribed())
                    return;
                // These branches only report. Every error that gets past the unsubscribe check,
                // fatal or not, still reaches the forwarding step below.
                if (e instanceof OnErrorNotImplementedException
                        || e instanceof OnErrorFailedException) {
                    ExceptionUtil.reportException(e);
                } else if (e instanceof StackOverflowError) {
                    ExceptionUtil.reportException(e);
                } else if (e instanceof VirtualMachineError) {
                    ExceptionUtil.reportException(e);   //VirtualMachineError以及它的所有子类
                } else if (e instanceof ThreadDeath) {
                    // ThreadDeath是个非常特殊的异常，除非进程要挂了，否则不能catch，否则会导致无法预期的行为；
                    ExceptionUtil.reportException(e);
                } else if (e instanceof LinkageError) {
                    // LinkageError包含的常见错误有VerifyError，ExceptionInInitializerError，NoClassDefFoundError，UnsatisfiedLinkError等；
                    ExceptionUtil.reportException(e);
                }

                // The RequestIllegalException thrown in onNext arrives here through throwOrReport
                // as the same instance, with the bean attached as its last cause. It therefore
                // passes this instanceof check and is forwarded unwrapped.
                if (e instanceof RequestIllegalException) {
                    subscriber.onError(e);
                } else {
                    subscriber.onError(new NetworkConnectionException(e));
                }
            }

            @Override
            public void onNext(BaseNewBean<T> result) {
                // A null bean is skipped silently: nothing is emitted, no error is raised, and the
                // stream continues.
                if (result == null) {
                    return;
                }

                try {
                    if (!result.isResult()) {
                        throw new RequestIllegalException(result.getRawReason());
                    } else {
                        subscriber.onNext(result.getObj());
                    }
                } catch (Throwable e) {
                    // Fatal errors are rethrown by throwOrReport. Any other throwable, including
                    // the RequestIllegalException above, is passed to this subscriber's onError.
                    Exceptions.throwOrReport(e, this, result);
                }
            }
        };
    }
}
