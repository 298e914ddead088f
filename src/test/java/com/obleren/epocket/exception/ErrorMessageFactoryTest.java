/*
 * Checks how ErrorMessageFactory.create turns each failure into a user message. A refusal gives
 * the server's own reason, even inside a NetworkConnectionException. Every other case gives a
 * string resource, compared with the same resource resolved through the application.
 */
package com.obleren.epocket.exception;

import static org.junit.Assert.assertEquals;

import com.Dordara.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageFactoryTest {

    /**
     * Resolves a resource with format arguments, as the factory is expected to, e.g. error_server
     * filled with 502.
     */
    private static String text(int id, Object... args) {
        return EPocketApplicationDelegate.getInstance().getString(id, args);
    }

    @Test
    public void aRefusalShowsTheServersReasonEvenWhenWrapped() {
        assertEquals("no rights", ErrorMessageFactory.create(new RequestIllegalException("no rights")));
        assertEquals("no rights", ErrorMessageFactory.create(
                new NetworkConnectionException(new RequestIllegalException("no rights"))));
        // A refusal with a null reason falls back to the generic load_error text.
        assertEquals(text(R.string.load_error), ErrorMessageFactory.create(new RequestIllegalException(null)));
    }

    @Test
    public void eachKindOfFailureHasItsMessage() {
        assertEquals(text(R.string.error_tip_no_network),
                ErrorMessageFactory.create(new NetworkConnectionException(new SocketTimeoutException())));
        // A NetworkConnectionException built from a message alone, with no cause, still gives the
        // no-network text.
        assertEquals(text(R.string.error_tip_no_network),
                ErrorMessageFactory.create(new NetworkConnectionException("Only sync data in wifi!!")));
        assertEquals(text(R.string.error_no_free_space), ErrorMessageFactory.create(new NoFreeSpaceException(1, 2, 0)));
        assertEquals(text(R.string.error_unzip_failed),
                ErrorMessageFactory.create(new UnZipFailedException(new RuntimeException())));
        // A 502 with an empty body; the expected text has the status code filled in.
        HttpException http = new HttpException(Response.error(502,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals(text(R.string.error_server, 502), ErrorMessageFactory.create(http));
        // An exception type the factory has no case for gives load_error.
        assertEquals(text(R.string.load_error), ErrorMessageFactory.create(new IllegalStateException("x")));
    }
}
