package com.obleren.kit.webview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The React web view's package; its view lives in the React host, so it adds no native module.
 */
public class RNCWebViewPackage implements ReactPackage {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
