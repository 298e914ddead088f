/*
 * Checks that HttpResponseListOperator turns a parsed HttpResult whose succeed flag is false into
 * an error rather than a value. The failure helper parses the JSON with Gson, lifts the operator
 * over a one-item Observable, requires that no value came out and returns the first error.
 * Robolectric runs it so the app delegate can read the load_error string.
 */
package com.obleren.epocket.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Dordara.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseListOperatorTest {

    /**
     * get(0) throws when the operator sent no error, so a result that is let through fails the
     * test there.
     */
    private static Throwable failure(String json) {
        HttpResult<String> result = new Gson().fromJson(json, new TypeToken<HttpResult<String>>() {}.getType());
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        Observable.just(result).lift(new HttpResponseListOperator<String>()).subscribe(subscriber);
        subscriber.assertNoValues();
        return subscriber.getOnErrorEvents().get(0);
    }

    @Test
    public void aFailedResultBecomesAnErrorWithItsReason() {
        Throwable error = failure("{\"succeed\":false,\"resultStatus\":200,\"reason\":\"expired\"}");
        assertTrue(error instanceof HttpResponseListOperator.XslRequestFailedWithReasonException);
        assertEquals("expired", error.getMessage());
    }

    @Test
    public void aFailedResultWithoutReasonGetsTheLoadErrorText() {
        // A reason made only of a space counts as no reason, and the message falls back to the
        // load_error text.
        Throwable error = failure("{\"succeed\":false,\"reason\":\" \"}");
        assertTrue(error instanceof HttpResponseListOperator.XslRequestFailedException);
        assertEquals(EPocketApplicationDelegate.getInstance().getString(R.string.load_error), error.getMessage());
    }
}
