package com.obleren.cloudplugin;

import static org.junit.Assert.assertEquals;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class XSLCloudAcadePluginTest {
    private final List<Object> answers = new ArrayList<>();

    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            answers.add(value);
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add("error " + code);
        }

        @Override
        public void notImplemented() {
            answers.add("not implemented");
        }
    };

    @Test
    public void aFlutterCallThroughTheHostReachesTheAttachedImplementation() {
        XSLCloudAcadePlugin plugin = (XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class);
        List<String> calls = new ArrayList<>();
        plugin.setPluginInterface((XSLCloudAcadePluginInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{XSLCloudAcadePluginInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    if (method.getName().equals("chooseImg")) {
                        ((XSLCloudAcadePluginInterface.ChooseImgCallBack) args[1]).callBack(Collections.singletonList("/sdcard/a.jpg"));
                    }
                    return null;
                }));

        plugin.getChannel().callFromDart("chooseImg", Collections.singletonMap("maxSize", 3), result);
        plugin.getChannel().callFromDart("goWebView", Collections.singletonMap("url", "http://127.0.0.1:18080/x"), result);
        plugin.getChannel().callFromDart("noSuchMethod", null, result);

        assertEquals(List.of("chooseImg 3", "goWebView http://127.0.0.1:18080/x"), calls);
        assertEquals(List.of(List.of("/sdcard/a.jpg"), "null", "not implemented"), answersAsText());
    }

    private List<Object> answersAsText() {
        List<Object> out = new ArrayList<>();
        for (Object a : answers) {
            out.add(a == null ? "null" : a);
        }
        return out;
    }
}
