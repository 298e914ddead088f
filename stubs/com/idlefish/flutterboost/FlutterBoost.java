/*
 * Stand-in for FlutterBoost, the Flutter host (not rebuilt here). Its one engine registers the
 * app's two Flutter plug-ins, as the host's plug-in registrant would; the circle tab's Flutter
 * fragment attaches the app-side implementations to them.
 */
package com.idlefish.flutterboost;

import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.cloudplugin.XSLUserInfoPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static FlutterBoost instance;
    private final FlutterEngine engine = new FlutterEngine();

    private FlutterBoost() {
        engine.getPlugins().add(new XSLCloudAcadePlugin());
        engine.getPlugins().add(new XSLUserInfoPlugin());
    }

    public static synchronized FlutterBoost instance() {
        if (instance == null) {
            instance = new FlutterBoost();
        }
        return instance;
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}
