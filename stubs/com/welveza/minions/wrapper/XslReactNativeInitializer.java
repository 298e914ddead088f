/*
 * Stand-in for the React Native host (React Native runs only on a device, not rebuilt here). It
 * keeps the registered packages; callModule plays the JavaScript bridge: it finds the module by
 * its name and calls one of its @ReactMethod methods. Each host screen has one React context,
 * with its modules made at the screen's first call, and the screen's activity results go to the
 * listeners that those modules registered on it.
 */
package com.welveza.minions.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XslReactNativeInitializer {
    private static final List<ReactPackage> packages = new ArrayList<>();
    private static final Map<Activity, ReactApplicationContext> contexts = new WeakHashMap<>();
    private static final Map<Activity, List<ReactContextBaseJavaModule>> modules = new WeakHashMap<>();

    public static synchronized void init(boolean debug, List<ReactPackage> reactPackages) {
        packages.clear();
        packages.addAll(reactPackages);
        contexts.clear();
        modules.clear();
    }

    public static Object callModule(Activity activity, String moduleName, String method, Object... args) throws Exception {
        for (ReactContextBaseJavaModule module : modulesOf(activity)) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method m : module.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)
                        && m.getParameterCount() == args.length) {
                    return m.invoke(module, args);
                }
            }
        }
        throw new NoSuchMethodException(moduleName + "." + method);
    }

    /** Hands a result that the host screen got on to its React context's listeners. */
    public static synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactApplicationContext context = contexts.get(activity);
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private static synchronized List<ReactContextBaseJavaModule> modulesOf(Activity activity) {
        List<ReactContextBaseJavaModule> list = modules.get(activity);
        if (list == null) {
            ReactApplicationContext context = new ReactApplicationContext(activity);
            context.setCurrentActivity(activity);
            list = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                list.addAll(reactPackage.createNativeModules(context));
            }
            contexts.put(activity, context);
            modules.put(activity, list);
        }
        return list;
    }
}
