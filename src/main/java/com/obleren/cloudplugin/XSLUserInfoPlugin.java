/*
 * Connects a Flutter method channel to an XSLUserInfoPluginInterface that supplies header values.
 * Only "getUserHeader" is answered, at once, with the map from the implementation. Any other
 * method, or any call made before an implementation is set, is answered as not implemented.
 */
package com.obleren.cloudplugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter plug-in that shares the user's headers: "getUserHeader" from Flutter asks the
 * attached implementation; invokeMethod (e.g. "updateUserHeader") goes to Flutter.
 */
public class XSLUserInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Null until onAttachedToEngine, so invokeMethod needs the plug-in attached first.
     */
    private MethodChannel channel;
    private XSLUserInfoPluginInterface pluginInterface;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "xsl_user_info_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public MethodChannel getChannel() {
        return channel;
    }

    public void setPluginInterface(XSLUserInfoPluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        channel.invokeMethod(method, arguments, result);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (pluginInterface != null && "getUserHeader".equals(call.method)) {
            // The header map is the reply; the channel's codec carries it to Flutter as a map of
            // strings.
            result.success(pluginInterface.getUserHeader());
        } else {
            result.notImplemented();
        }
    }
}
