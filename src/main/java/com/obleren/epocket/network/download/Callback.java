/*
 * Base for download callbacks receiving the fetched stream, with optional failure hook.
 */
package com.obleren.epocket.network.download;

import java.io.InputStream;

public abstract class Callback {
    protected abstract void onSuccess(InputStream inputStream);

    protected void onFailed(Throwable t) {
    }
}
