/*
 * Supplies React Native with the kit's three native modules. A new instance of each is built on
 * the given React context every time createNativeModules is called.
 */
package com.obleren.kit;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.obleren.kit.modules.XslRnHttpHeaderModule;
import com.obleren.kit.modules.XslRnImageModule;
import com.obleren.kit.modules.XslRnVideoModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the kit's native modules: headers, images and video.
 */
public class XslReactPackage implements ReactPackage {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list per call; none of the modules is shared between calls.
        List<ReactContextBaseJavaModule> modules = new ArrayList<>();
        modules.add(new XslRnHttpHeaderModule(reactContext));
        modules.add(new XslRnImageModule(reactContext));
        modules.add(new XslRnVideoModule(reactContext));
        return modules;
    }
}
