/*
 * Walks a throwable and its causes from the outside in, and maps the first recognised type to a
 * string resource. If none is recognised, it falls back to a no-network text or a generic
 * load-error text.
 */
package com.obleren.epocket.exception;

import android.content.Context;
import android.text.TextUtils;

import com.Dordara.R;
import com.google.gson.JsonParseException;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.network.http.HttpResponseListOperator;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * The message shown to the user for a failure: the server's own reason when it refused a request,
 * otherwise a text for the kind of failure.
 */
public final class ErrorMessageFactory {

    /**
     * Static helper only; the private constructor blocks instances.
     */
    private ErrorMessageFactory() {
    }

    public static String create(Throwable throwable) {
        // Strings come from the application instance, so callers need not pass a context.
        Context context = EPocketApplicationDelegate.getInstance();
        // A refusal may arrive wrapped (HttpResultOperator wraps every error it forwards).
        boolean network = false;
        // Each level runs the checks in this order, so the outermost recognised throwable decides;
        // an IOException under an unrecognised wrapper still yields the no-network text.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof RequestIllegalException
                    || t instanceof HttpResponseListOperator.XslRequestFailedWithReasonException
                    || t instanceof HttpResponseListOperator.XslRequestFailedException) {
                // A refusal with an empty or null message falls back to the generic load error.
                return TextUtils.isEmpty(t.getMessage()) ? context.getString(R.string.load_error) : t.getMessage();
            }
            if (t instanceof NoFreeSpaceException) {
                return context.getString(R.string.error_no_free_space);
            }
            if (t instanceof UnZipFailedException) {
                return context.getString(R.string.error_unzip_failed);
            }
            if (t instanceof FileCorruptedException) {
                return context.getString(R.string.error_file_corrupted);
            }
            if (t instanceof HttpException) {
                // The HTTP status is formatted into the text; for example, a 503 reply puts 503
                // into the code slot.
                return context.getString(R.string.error_server, ((HttpException) t).code());
            }
            if (t instanceof JsonParseException) {
                return context.getString(R.string.load_error);
            }
            if (t instanceof IOException) {
                return context.getString(R.string.error_tip_no_network);
            }
            // A NetworkConnectionException only sets the flag and the walk goes on, so a more
            // specific cause below it still wins.
            network |= t instanceof NetworkConnectionException;
            if (t.getCause() == t) {
                break;
            }
        }
        // A null throwable skips the loop and gets the generic text.
        if (network) {
            return context.getString(R.string.error_tip_no_network);
        }
        return context.getString(R.string.load_error);
    }
}
