/*
 * Exposes a React Native module named "XSLRNHttpHeaderPlugin" with two calls. getHeaders reads the
 * security id, user token and user agent from UserCenterUtil and resolves them as one map.
 * getRandomBytes returns random bytes as Base64.
 */
package com.obleren.kit.modules;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.obleren.base.utils.UserCenterUtil;

import java.security.SecureRandom;

public class XslRnHttpHeaderModule extends ReactContextBaseJavaModule
{
    private static final String NAME = "XSLRNHttpHeaderPlugin";

    private ReactApplicationContext reactContext;

    public XslRnHttpHeaderModule(ReactApplicationContext context)
    {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @ReactMethod
    public void getHeaders(Promise promise)
    {

        // The map's keys are the HTTP header names, so JavaScript can pass the map as request
        // headers without renaming anything.
        WritableMap map = Arguments.createMap();

        String secId = UserCenterUtil.getSecurityId(reactContext);
        map.putString("X-Security-Id", secId);

        String token = UserCenterUtil.getUserToken(reactContext);
        map.putString("X-User-Token", token);

        String userAgent = UserCenterUtil.getUserAgent(reactContext);
        map.putString("X-User-Agent", userAgent);

        promise.resolve(map);

    }

    /**
     * JavaScript waits for the return value on its own thread. NO_WRAP keeps line breaks out of
     * the string, so a size of 16 gives 24 characters. A negative size throws
     * NegativeArraySizeException.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRandomBytes(int size){
        byte[] buffer = new byte[size];
        new SecureRandom().nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }


}
