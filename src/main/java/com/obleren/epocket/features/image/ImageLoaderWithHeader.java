/*
 * Supplies Universal Image Loader with HTTP connections for image URLs. Each URL is first
 * rewritten by XSLGlideUrls.getRedirectUrl, the request carries four user-center headers, and a
 * single 301 or 302 answer is followed by hand.
 */
package com.obleren.epocket.features.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obleren.base.utils.UserCenterUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderWithHeader extends BaseImageDownloader {

    public ImageLoaderWithHeader(Context context) {
        super(context);
    }

    @Override protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(XSLGlideUrls.getRedirectUrl(url), extra);
        connection.setRequestProperty("X-Security-Id", UserCenterUtil.getSecurityId(context));
        connection.setRequestProperty("X-User-Agent", UserCenterUtil.getUserAgent(context));
        connection.setRequestProperty("X-User-Token", UserCenterUtil.getUserToken(context));
        connection.setRequestProperty("X-Trace-Id", UserCenterUtil.getTraceId());
        // Automatic following is off so that a 301/302 status surfaces from getResponseCode. That
        // call also sends the request, so every header must be set before it.
        connection.setInstanceFollowRedirects(false);
        int responseCode = connection.getResponseCode();
        if (responseCode==HttpURLConnection.HTTP_MOVED_TEMP || responseCode==HttpURLConnection.HTTP_MOVED_PERM) {
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // The new connection to the Location target carries none of the X- headers, and only
            // one hop is followed; a further redirect comes back as is.
            connection = (HttpURLConnection) new URL(location).openConnection();
        }

        return connection;
    }
}
