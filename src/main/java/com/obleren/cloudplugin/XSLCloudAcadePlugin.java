/*
 * Bridges one Flutter method channel to an XSLCloudAcadePluginInterface. The channel exists from
 * onAttachedToEngine on. Incoming calls are switched by method name, their arguments are read by
 * key, and the reply goes back through the call's Result. Most calls are answered with null right
 * after the interface method returns. chooseImg, uploadImg and playAudio instead hand the Result
 * to a callback and reply when it fires.
 */
package com.obleren.cloudplugin;

import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The circle's Flutter plug-in: calls from Flutter go to the attached implementation, by method
 * name with named arguments; invokeMethod (e.g. "flutter_navigator") goes to Flutter.
 */
public class XSLCloudAcadePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Null until onAttachedToEngine, so getChannel and invokeMethod are only usable after attach.
     */
    private MethodChannel channel;
    /**
     * Set from outside; while it is null, every incoming call is answered as not implemented.
     */
    private XSLCloudAcadePluginInterface pluginInterface;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "xsl_cloud_acade_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public MethodChannel getChannel() {
        return channel;
    }

    public void setPluginInterface(XSLCloudAcadePluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        channel.invokeMethod(method, arguments, result);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Read once into a local so the whole call uses one implementation even if
        // setPluginInterface runs meanwhile.
        XSLCloudAcadePluginInterface p = pluginInterface;
        if (p == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "share":
                p.share(call.argument("title"), call.argument("content"), call.argument("url"), call.argument("imgUrl"));
                break;
            case "chooseImg":
                // maxSize is 9 when Flutter sends none; the Result gets the chosen paths when the
                // callback fires, so return skips the null reply below.
                p.chooseImg(this.<Integer>arg(call, "maxSize", 9), result::success);
                return;
            case "uploadImg":
                // The uploaded list given to the callback becomes the reply; Flutter waits until
                // then.
                p.uploadImg(call.argument("folder"), call.argument("type"), call.<List<String>>argument("filePaths"), result::success);
                return;
            case "goBack":
                p.goBack(this.<Boolean>arg(call, "isFrontPage", false));
                break;
            case "hidMainTab":
                p.hidMainTab();
                break;
            case "showMainTab":
                p.showMainTab();
                break;
            case "goCloudClassRoom":
                p.goCloudClassRoom(call.argument("url"));
                break;
            case "goLinkDetail":
                p.goLinkDetail(call.argument("url"), call.argument("title"));
                break;
            case "goWebView":
                p.goWebView(call.argument("url"));
                break;
            case "playAudio":
                // Only the success flag goes back to Flutter; the message is not passed on.
                p.playAudio(call.argument("url"), (succeed, message) -> result.success(succeed));
                return;
            case "stopAudio":
                p.stopAudio(call.argument("url"));
                break;
            case "pushNativePage":
                p.pushNativePage(call.argument("scheme"));
                break;
            case "previewImages":
                p.previewImages(call.<List<String>>argument("urls"), this.<Integer>arg(call, "currentIndex", 0));
                break;
            case "trackEvent":
                p.trackEvent(call.argument("eventName"), call.<Map<String, Object>>argument("properties"));
                break;
            case "hideBar":
                p.hideBar(this.<Boolean>arg(call, "hide", false));
                break;
            default:
                result.notImplemented();
                return;
        }
        // Reached only by the cases that break: they reply null once the interface call has
        // returned.
        result.success(null);
    }

    /**
     * Returns fallback when the key is missing or maps to null; for example, goBack without
     * isFrontPage gets false.
     */
    private <T> T arg(MethodCall call, String key, T fallback) {
        T value = call.argument(key);
        return value == null ? fallback : value;
    }
}
