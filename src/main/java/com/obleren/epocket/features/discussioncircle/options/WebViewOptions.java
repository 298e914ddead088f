package com.obleren.epocket.features.discussioncircle.options;

import java.io.Serializable;

/**
 * What BaseWebViewActivity opens: the page, its title, and whether the session key is added to
 * the address.
 */
public class WebViewOptions implements Serializable {
    private String url;
    private String title;
    private boolean shouldAddSessionKey;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShouldAddSessionKey() {
        return shouldAddSessionKey;
    }
}
