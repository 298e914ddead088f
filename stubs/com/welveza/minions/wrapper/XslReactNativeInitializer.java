/*
 * Stand-in for the React Native host (React Native runs only on a device, not rebuilt here). It
 * keeps the registered packages; callModule plays the JavaScript bridge: it finds the module by
 * its name and calls one of its @ReactMethod methods.
 */
package com.welveza.minions.wrapper;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XslReactNativeInitializer {
    private static final List<ReactPackage> packages = new ArrayList<>();

    public static void init(boolean debug, List<ReactPackage> reactPackages) {
        packages.clear();
        packages.addAll(reactPackages);
    }

    public static Object callModule(Activity activity, String moduleName, String method, Object... args) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.setCurrentActivity(activity);
        for (ReactPackage reactPackage : packages) {
            for (ReactContextBaseJavaModule module : reactPackage.createNativeModules(context)) {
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
        }
        throw new NoSuchMethodException(moduleName + "." + method);
    }
}
