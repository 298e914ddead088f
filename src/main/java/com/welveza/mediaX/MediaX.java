/*
 * Collects picker options through chained calls, then forResult starts PictureSelectorActivity for
 * a result, passing the media kind and the maximum count. The caller reads the answer in
 * onActivityResult through obtainMultipleResult, which turns the result Intent into a list of
 * LocalMedia.
 */
package com.welveza.mediaX;

import android.app.Activity;
import android.content.Intent;

import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.mediaX.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picker: opens the device's gallery for one kind of media and hands back the picked
 * items (under the result extra "path"). Grid, crop and size options are the gallery's to honour.
 */
public class MediaX {
    public static final String EXTRA_RESULT = "path";

    private final Activity activity;
    /**
     * When openGallery or maxSelectNum is not called, the picker asks for images, up to nine.
     */
    private int mimeType = MediaXMimeType.ofImage();
    private int maxSelectNum = 9;

    private MediaX(Activity activity) {
        this.activity = activity;
    }

    public static MediaX create(Activity activity) {
        return new MediaX(activity);
    }

    public MediaX openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public MediaX maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public MediaX minSelectNum(int num) {
        return this;
    }

    public MediaX imageSpanCount(int count) {
        return this;
    }

    public MediaX isCamera(boolean camera) {
        return this;
    }

    public MediaX enableCrop(boolean crop) {
        return this;
    }

    public MediaX withAspectRatio(int x, int y) {
        return this;
    }

    public MediaX selectionMode(int mode) {
        return this;
    }

    public MediaX glideOverride(int width, int height) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME, MediaXMimeType.mimeOf(mimeType))
                .putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        // The answer returns to the activity given to create, under the caller's request code, as
        // ShareImageGridViewActivity expects in its onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // A null Intent, a missing extra or an extra that is not a List all give a new empty list,
        // so callers can loop without null checks; element types are not checked, so a list of
        // another type fails only when an item is read.
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result instanceof List ? (List<LocalMedia>) result : new ArrayList<>();
    }
}
