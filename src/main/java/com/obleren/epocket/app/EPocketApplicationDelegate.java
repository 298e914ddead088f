package com.obleren.epocket.app;

import android.app.Application;

/**
 * The app's Application: the context that the whole tree reaches through {@link #getInstance()}.
 */
public class EPocketApplicationDelegate extends Application {

    private static EPocketApplicationDelegate instance;

    public static EPocketApplicationDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
