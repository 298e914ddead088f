package com.obleren.xDesign.scheme;

import android.content.Context;
import android.net.Uri;

/**
 * Handles the scheme links whose host is getHostName().
 */
public interface SchemeAction {

    void doAction(Context context, Uri uri);

    String getHostName();
}
