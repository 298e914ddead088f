/*
 * Stand-in for the push service and its providers (a service not rebuilt here). It keeps who is
 * registered and bound, and delivers nothing.
 */
package com.welveza.push;

import android.content.Context;

public class XSLPushManager {
    private static final XSLPushManager INSTANCE = new XSLPushManager();

    private String userId;
    private String sessionKey;
    private boolean registered;
    private boolean bound;

    public static XSLPushManager getInstance() {
        return INSTANCE;
    }

    public static XSLPushManager getInstance(Context context) {
        return INSTANCE;
    }

    public XSLPushManager init(Context context, String userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        return this;
    }

    public void registerToPushProvider() {
        registered = true;
    }

    public void unRegister() {
        registered = false;
    }

    public void bindToWelveza() {
        bound = userId != null;
    }

    public void unbindFromWelveza(String userId) {
        if (userId != null && userId.equals(this.userId)) {
            bound = false;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isBound() {
        return bound;
    }
}
