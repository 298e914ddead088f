/*
 * Parses a page's share request as JSON and passes its fields to one of two abstract methods that
 * a subclass implements. "share" gets the platforms listed in "platArray", and "shareToPlatform"
 * gets one "plat" and an "image". Both get the same ShareResult, whose onSuccess calls the page's
 * "onShareSuccess" with the request's articleId. Args that don't parse end the call with nothing
 * done.
 */
package com.welveza.xslwebview.plugins.share;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's share: "share" offers the platforms listed, "shareToPlatform" goes to one; the page
 * hears of success through its callback function "onShareSuccess".
 */
public abstract class SocialSharePlugin extends XSLWebViewPlugin {

    /**
     * Passed to doShare and shareToPlatform; calling onSuccess is what reports the share back to
     * the page.
     */
    public interface ShareResult {
        void onSuccess();
    }

    public SocialSharePlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    public abstract void doShare(String title, String text, String webpageUrl, String imageUrl, String description,
                                 String articleId, List<String> platArray, ShareResult shareResult);

    public abstract void shareToPlatform(String title, String text, String webpageUrl, String imageUrl, String description,
                                         String articleId, String plat, String image, ShareResult shareResult);

    @Override
    public void exec(String service, String action, String args) {
        JSONObject json;
        try {
            json = new JSONObject(args);
        } catch (Exception e) {
            return;
        }
        // Built before the action is checked and captures this request's json, so the articleId
        // sent back matches the request; optString gives "" when the key is missing.
        ShareResult result = () -> engine.callJsMethod("onShareSuccess", json.optString("articleId"));
        if ("share".equals(action)) {
            List<String> plats = new ArrayList<>();
            JSONArray array = json.optJSONArray("platArray");
            // A missing or non-array "platArray" leaves the list empty instead of failing. Entries
            // are read with optString, so non-string values arrive as their text.
            for (int i = 0; array != null && i < array.length(); i++) {
                plats.add(array.optString(i));
            }
            doShare(json.optString("title"), json.optString("text"), json.optString("webpageUrl"), json.optString("imageUrl"),
                    json.optString("description"), json.optString("articleId"), plats, result);
        } else if ("shareToPlatform".equals(action)) {
            shareToPlatform(json.optString("title"), json.optString("text"), json.optString("webpageUrl"), json.optString("imageUrl"),
                    json.optString("description"), json.optString("articleId"), json.optString("plat"), json.optString("image"), result);
        }
    }

    @Override
    public String getPluginName() {
        return "SocialSharePlugin";
    }
}
