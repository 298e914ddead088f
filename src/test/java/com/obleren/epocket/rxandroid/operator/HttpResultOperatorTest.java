/*
 * Checks what HttpResultOperator sends downstream for parsed HttpResult JSON, using plain JUnit
 * without Robolectric. The result helper parses with Gson, and run lifts the operator over a
 * one-item Observable into a TestSubscriber. The cases show that resultStatus decides the outcome:
 * 403 and 500 become errors, and 200 lets the data through even when succeed is false.
 */
package com.obleren.epocket.rxandroid.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.RequestIllegalException;
import com.obleren.epocket.network.http.HttpResult;

import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;

public class HttpResultOperatorTest {

    private static HttpResult<String> result(String json) {
        return new Gson().fromJson(json, new TypeToken<HttpResult<String>>() {}.getType());
    }

    private static TestSubscriber<String> run(HttpResult<String> result) {
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        Observable.just(result).lift(new HttpResultOperator<String>()).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void aRefusalReachesDownstreamWithTheServersReason() {
        TestSubscriber<String> subscriber = run(result("{\"succeed\":false,\"resultStatus\":403,\"reason\":\"no rights\"}"));
        subscriber.assertNoValues();
        Throwable error = subscriber.getOnErrorEvents().get(0);
        // The refusal arrives wrapped: a NetworkConnectionException whose cause is a
        // RequestIllegalException holding the server's reason.
        assertTrue(error instanceof NetworkConnectionException);
        assertTrue(error.getCause() instanceof RequestIllegalException);
        assertEquals("no rights", error.getCause().getMessage());
    }

    @Test
    public void aRefusalWithoutReasonGetsTheDefaultOne() {
        TestSubscriber<String> subscriber = run(result("{\"succeed\":false,\"resultStatus\":500}"));
        // With no reason in the JSON, the cause's message is the operator's default failure text.
        assertEquals("请求失败", subscriber.getOnErrorEvents().get(0).getCause().getMessage());
    }

    @Test
    public void status200PassesTheDataEvenWhenNotSucceeded() {
        // succeed is false here, yet resultStatus 200 lets data x through as the single value.
        TestSubscriber<String> subscriber = run(result("{\"succeed\":false,\"resultStatus\":200,\"data\":\"x\"}"));
        subscriber.assertValue("x");
    }
}
