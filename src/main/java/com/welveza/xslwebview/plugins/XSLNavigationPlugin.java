/*
 * Parses the page's args and dispatches three navigation actions to subclass methods; only
 * setLeftButton has a default, and it does nothing.
 */
package com.welveza.xslwebview.plugins;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONObject;

/**
 * The page's navigation: open a new web view (args as given, with its title), set the left
 * button, close this one.
 */
public abstract class XSLNavigationPlugin extends XSLWebViewPlugin {

    public XSLNavigationPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    public abstract void openNewWebView(String title, String url);

    public void setLeftButton(String title, String url) {
    }

    public abstract void closeCurrentWebView();

    @Override
    public void exec(String service, String action, String args) {
        JSONObject json;
        try {
            // Null or empty args become {} and malformed args an empty object, so each optString
            // below yields "" instead of failing.
            json = new JSONObject(args == null || args.isEmpty() ? "{}" : args);
        } catch (Exception e) {
            json = new JSONObject();
        }
        // An unknown action does nothing.
        switch (action) {
            case "openNewWebView":
                // The whole args text goes on as the second argument rather than a url field, so
                // the subclass reads the rest itself.
                openNewWebView(json.optString("title"), args);
                break;
            case "setLeftButton":
                setLeftButton(json.optString("title"), json.optString("url"));
                break;
            case "closeCurrentWebView":
                closeCurrentWebView();
                break;
        }
    }

    @Override
    public String getPluginName() {
        return "XSLNavigationPlugin";
    }
}
