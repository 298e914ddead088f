/*
 * Runs native actions that the web page sends through the engine. Only goCloudCollege is handled:
 * it opens the main tab's discussion circle at a URL taken from the page's JSON arguments. Any
 * other action falls through the switch and is ignored.
 */
package com.obleren.epocket.webview;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.obleren.epocket.features.homepage.MainTabActivity;

/**
 * 前端业务使用的插件
 */

public class XSLBusinessPlugin extends XSLWebViewPlugin {
    private static final String GO_CLOUD_COLLEGE = "goCloudCollege";

    public XSLBusinessPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    @Override
    public void exec(String service, String action, String contentAry) {
        switch (action) {
            case GO_CLOUD_COLLEGE:
                goCloudCollege(contentAry);
                break;
        }
    }

    /**
     * args must be a JSON object with a string "url" member. Malformed JSON makes Gson throw, and
     * when the member is missing, get returns null, so getAsString throws.
     */
    private void goCloudCollege(String args) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(args).getAsJsonObject();
        String url = jsonObject.get("url").getAsString();
        MainTabActivity.showDiscussCircle(engine.getActivity(), url);
    }

    @Override
    public String getPluginName() {
        return "XSLBusinessPlugin";
    }
}
