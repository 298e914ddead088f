/*
 * Unwraps the server's result envelope inside an RxJava chain, so that each successful envelope
 * sends only its data downstream and each failed one becomes an error. Any of the succeed flag,
 * the result flag or status 200 counts as success. Status 402 becomes an exception that keeps both
 * code and reason, any other failure with a reason becomes IllegalArgumentException, and a failure
 * with no reason becomes NetworkErrorException. Errors and completion pass straight through to the
 * downstream subscriber.
 */
package com.drarorel.usercenter.utils.operators;

import android.accounts.NetworkErrorException;

import com.drarorel.usercenter.models.NewBaseJsonResult;
import com.drarorel.usercenter.utils.StringUtil;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * 请求结果处理过滤器 <br> 
 */
public class UserCenterHttpRequestOperator<T> implements Observable.Operator<T, NewBaseJsonResult<T>> {

	public static int EXCEPTION_CODE_402 = 402;
	/**
	 * 请求失败但是有服务端带回的reason，包括402
	 */
	public static class XslUserRequestFailedWithReasonException extends Exception {

		public XslUserRequestFailedWithReasonException(int code, String reason) {
			super(reason);
			this.xslCode = code;
		}

		public int getXslCode() {
			return xslCode;
		}

		private int xslCode;
	}

	@Override
    public Subscriber<? super NewBaseJsonResult<T>> call(final Subscriber<? super T> subscriber) {

	    return new Subscriber<NewBaseJsonResult<T>>(subscriber){

            @Override
            public void onNext(NewBaseJsonResult<T> t) {
                try {
                    if (t == null) {
                        throw new NetworkErrorException("Server return null.");
                    }

                    // Success is tested first, so an envelope with status 402 and the succeed flag
                    // set still delivers its data.
                    if (t.isSucceed() || t.isResult() || t.getResultStatus() == HttpURLConnection.HTTP_OK) {
                        subscriber.onNext(t.getData());
                    } else if (t.getResultStatus() == EXCEPTION_CODE_402) {
                        throw new XslUserRequestFailedWithReasonException(t.getResultStatus(), t.getReason());
                    } else if (!StringUtil.isEmpty(t.getReason())) {
                        throw new IllegalArgumentException(t.getReason());
                    } else {
                        throw new NetworkErrorException("Server return failed, but no reason.");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // throwOrReport rethrows fatal errors and otherwise sends the exception to
                    // this subscriber's onError, which forwards it downstream.
                    Exceptions.throwOrReport(e, this);
                }
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }
        };
	}
}
