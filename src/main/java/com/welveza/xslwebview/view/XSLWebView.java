/*
 * A vertical LinearLayout built in code: a title-bar row holding a "<" button and a title text,
 * with a WebView below that takes the remaining height. Callers fetch the WebView to load pages,
 * set the title and back handler, hide the bar, and run script through the view.
 */
package com.welveza.xslwebview.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The web container's view: a title bar (back, the page title) over the WebView.
 */
public class XSLWebView extends LinearLayout {
    private final LinearLayout titleBar;
    private final Button back;
    private final TextView title;
    private final WebView webView;
    private int rightTheme;

    public XSLWebView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleBar = new LinearLayout(context);
        back = new Button(context);
        back.setText("<");
        title = new TextView(context);
        titleBar.addView(back);
        titleBar.addView(title);
        webView = new WebView(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the WebView fill whatever the title bar leaves, including
        // the bar's space once it is hidden.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setTitleBarHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden bar gives its space to the WebView.
        titleBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setTitleBarRightTheme(int theme) {
        rightTheme = theme;
    }

    public void callJSMethod(String script) {
        // No callback is given, so the script's result is dropped; evaluateJavascript has to be
        // called on the UI thread.
        webView.evaluateJavascript(script, null);
    }
}
