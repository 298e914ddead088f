/*
 * Robolectric test of XSLWebViewEngine. It enables a navigation plugin and a URL-override plugin
 * whose methods record calls, and loads a page. It then drives the JavaScript bridge by reflection
 * and calls the web view client directly. The recorded list checks three things: a bridge call
 * reaches the plugin named in it, a call naming an unknown plugin is dropped, and only the
 * custom-scheme link is overridden.
 */
package com.welveza.xslwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.welveza.xslwebview.clients.DefaultWebViewClient;
import com.welveza.xslwebview.plugins.UrlOverridePlugin;
import com.welveza.xslwebview.plugins.XSLNavigationPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XSLWebViewEngineTest {

    @Test
    public void thePageReachesItsPluginsThroughTheBridgeAndLinkOverrides() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XSLWebViewInterface engine = XSLWebViewEngine.create(activity, new DefaultWebViewClient());
        List<String> calls = new ArrayList<>();
        List<XSLWebViewPlugin> plugins = Arrays.asList(
                new UrlOverridePlugin(engine) {
                    @Override
                    public void overrideUrl(String url) {
                        calls.add("override " + url);
                    }
                },
                new XSLNavigationPlugin(engine) {
                    @Override
                    public void openNewWebView(String title, String url) {
                        calls.add("open " + title + " " + url);
                    }

                    @Override
                    public void closeCurrentWebView() {
                        calls.add("close");
                    }
                });
        engine.enablePlugins(plugins);
        engine.loadUrl("http://127.0.0.1:18080/wxpage/page");
        WebView webView = engine.getWebView();
        assertEquals("http://127.0.0.1:18080/wxpage/page", shadowOf(webView).getLastLoadedUrl());

        Object bridge = shadowOf(webView).getJavascriptInterface(XSLWebViewEngine.BRIDGE_NAME);
        // exec is reached by reflection because the shadow returns the bridge as a plain Object.
        // setAccessible covers the case where the bridge's class is not public.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, "XSLNavigationPlugin", "openNewWebView", "{\"title\":\"T\",\"url\":\"http://a/b\"}");
        exec.invoke(bridge, "NoSuchPlugin", "closeCurrentWebView", "{}");
        // Idling the main looper runs any work the bridge posted there, before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // An ordinary https link stays in the web view (false), while the xsl link is taken over
        // (true) and reaches the override plugin.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/x"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xsl://goLoginPage"));

        // openNewWebView receives the whole JSON argument string as its url. Nothing from the
        // NoSuchPlugin call may appear in the list.
        assertEquals(Arrays.asList("open T {\"title\":\"T\",\"url\":\"http://a/b\"}", "override xsl://goLoginPage"), calls);
    }
}
