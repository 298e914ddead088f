/*
 * Defines the three media type codes with their accessors, maps a code to the wildcard MIME type
 * the picker filters by, and reads a video's duration from its metadata.
 */
package com.welveza.mediaX.config;

import android.media.MediaMetadataRetriever;

/**
 * The kinds of media the picker offers, and the length of a video.
 */
public class MediaXMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static int ofAudio() {
        return TYPE_AUDIO;
    }

    public static String mimeOf(int type) {
        return type == TYPE_VIDEO ? "video/*" : type == TYPE_AUDIO ? "audio/*" : "image/*";
    }

    /**
     * The video's length in milliseconds, 0 when unreadable.
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value makes parseInt throw, and the catch turns that into 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // Release runs on every path, and its own failure is swallowed so the value already
            // chosen is still returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
