/*
 * Base for plug-ins that take non-web links, either from the engine's overrideUrl or from the
 * page's overrideUrl action.
 */
package com.welveza.xslwebview.plugins;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

/**
 * Receives the page's links that aren't web addresses (e.g. xsl://goLoginPage).
 */
public abstract class UrlOverridePlugin extends XSLWebViewPlugin {

    public UrlOverridePlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    public abstract void overrideUrl(String url);

    @Override
    public void exec(String service, String action, String args) {
        if ("overrideUrl".equals(action)) {
            // args is passed on as raw text, not parsed as JSON.
            overrideUrl(args);
        }
    }

    @Override
    public String getPluginName() {
        return "UrlOverridePlugin";
    }
}
