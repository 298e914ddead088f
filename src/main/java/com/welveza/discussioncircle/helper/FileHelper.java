package com.welveza.discussioncircle.helper;

import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's assets by their file:///android_asset/ address.
 */
public class FileHelper {

    /**
     * The asset's stream, or null when there is no such asset.
     */
    public static InputStream openLocalAsset(String url) {
        try {
            return EPocketApplicationDelegate.getInstance().getAssets()
                    .open(url.substring(URLHelper.ASSET_PREFIX.length()));
        } catch (IOException e) {
            return null;
        }
    }
}
