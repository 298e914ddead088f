package com.obleren.xDesign.scheme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes a link to the action registered for its host. A link whose host has no action is
 * handed to the system, so the activities that declare it in the manifest open it.
 */
public class XSLScheme {

    private static final Map<String, SchemeAction> actions = new HashMap<>();

    private XSLScheme() {
    }

    /** A later action for the same host replaces the earlier one. */
    public static void addScheme(SchemeAction action) {
        synchronized (actions) {
            actions.put(action.getHostName(), action);
        }
    }

    public static void dispatch(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        SchemeAction action;
        synchronized (actions) {
            action = actions.get(uri.getHost());
        }
        if (action != null) {
            action.doAction(context, uri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.obleren.xDesign.Utils.LogUtil.e("XSLScheme", "no handler for " + uri);
        }
    }

    public static void go(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        dispatch(context, Uri.parse(uri));
    }
}
