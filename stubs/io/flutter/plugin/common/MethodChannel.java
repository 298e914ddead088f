/*
 * Stand-in for Flutter's MethodChannel (Flutter is a host not rebuilt here): the native end of a
 * named channel. No Dart runs, so calls sent to Dart are only recorded; callFromDart hands a call
 * of the Dart side to the native handler, as the engine would.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final String name;
    private MethodCallHandler handler;
    private final List<MethodCall> sentToDart = new ArrayList<>();

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, Result result) {
        sentToDart.add(new MethodCall(method, arguments));
    }

    public List<MethodCall> getSentToDart() {
        return sentToDart;
    }

    public void callFromDart(String method, Object arguments, Result result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
