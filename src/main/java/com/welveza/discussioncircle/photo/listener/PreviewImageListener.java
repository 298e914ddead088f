package com.welveza.discussioncircle.photo.listener;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows pictures of the album pick full size.
 */
public interface PreviewImageListener {
    void onPreview(Context context, ArrayList<String> urls, int currentPosition);
}
