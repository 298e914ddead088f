package com.welveza.xslwebview;

/**
 * A native plug-in of the web container. The page calls it through the bridge with
 * exec(service, action, args): service is the plug-in's name, args a JSON text.
 */
public abstract class XSLWebViewPlugin {
    protected XSLWebViewInterface engine;

    public XSLWebViewPlugin(XSLWebViewInterface engine) {
        this.engine = engine;
    }

    public abstract void exec(String service, String action, String args);

    public abstract String getPluginName();
}
