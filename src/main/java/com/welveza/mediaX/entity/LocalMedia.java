package com.welveza.mediaX.entity;

import android.net.Uri;

import java.io.Serializable;

/**
 * One picked medium: its address and path, and the path of its cropped copy if any.
 */
public class LocalMedia implements Serializable {
    private final String uri;
    private final String path;
    private String cutPath;

    public LocalMedia(Uri uri, String path) {
        this.uri = uri.toString();
        this.path = path;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }
}
