/*
 * Maps the page's "pushXslcoinDetailPage" action to an abstract method that a subclass supplies.
 * Service and args are never read, and any other action does nothing.
 */
package com.welveza.xslwebview.plugins;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

/**
 * The page's way to the user's coin details.
 */
public abstract class XSLWalletPlugin extends XSLWebViewPlugin {

    public XSLWalletPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    public abstract void pushXslcoinDetailPage();

    @Override
    public void exec(String service, String action, String args) {
        if ("pushXslcoinDetailPage".equals(action)) {
            pushXslcoinDetailPage();
        }
    }

    @Override
    public String getPluginName() {
        return "XSLWalletPlugin";
    }
}
