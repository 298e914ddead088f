package com.welveza.xslwebview.plugins;

import android.content.Intent;
import android.net.Uri;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONObject;

/**
 * Plays a video of the page (args {"url": ...}) in the device's player.
 */
public class XSLVideoPlugin extends XSLWebViewPlugin {

    public XSLVideoPlugin(XSLWebViewInterface engine) {
        super(engine);
    }

    @Override
    public void exec(String service, String action, String args) {
        if (!"playVideo".equals(action)) {
            return;
        }
        try {
            // Malformed JSON, a missing "url" or no app able to play the video all end in the
            // catch below, so a failure only prints a stack trace.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(new JSONObject(args).getString("url")), "video/*");
            engine.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPluginName() {
        return "XSLVideoPlugin";
    }
}
