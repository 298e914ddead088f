/*
 * Wraps the Universal Image Loader singleton so callers choose display options by picture kind
 * instead of building them. The option sets are built once, in static fields, when the class
 * loads. options gives each set one placeholder for the loading, empty-URI and failure cases, and
 * turns on memory and disk caching, EXIF-aware orientation and RGB_565 bitmaps. The display
 * overloads all end in ImageLoader.displayImage. loadImage fetches a bitmap at a target size,
 * getImageInDiskCache looks a URL up in the disk cache, and pause and resume forward to the
 * loader.
 */
package com.obleren.epocket.features.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.Dordara.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Shows images through Universal Image Loader with the options of each kind of picture.
 */
public final class ImageLoaderUtils {

    /** The kinds of picture, each with its placeholder. */
    public enum ImageType {
        /**
         * ImageTypeFeed and ImageTypeDefault have no case of their own in optionsOf, so both get
         * defaultDisplayOpts and the generic placeholder.
         */
        ImageTypeDefault, ImageTypeBook, ImageTypeFeed, ImageTypePageBook
    }

    /**
     * The three public default sets are separate instances built from the same placeholder, so
     * they display alike; callers can hand any of them to the options overload.
     */
    public static final DisplayImageOptions defaultDisplayOpts = options(R.drawable.core_image_placeholder);
    public static final DisplayImageOptions defaultBookCatalogOpts = options(R.drawable.core_image_placeholder);
    public static final DisplayImageOptions defaultLiteratureGalleryOpts = options(R.drawable.core_image_placeholder);
    private static final DisplayImageOptions bookOpts = options(R.drawable.core_book_placeholder);
    /**
     * Page images get no placeholder, and they use ImageScaleType.NONE_SAFE instead of the
     * builder's default scale type, so the bitmap is scaled down only when it is too large to
     * decode.
     */
    private static final DisplayImageOptions pageBookOpts = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    private ImageLoaderUtils() {
    }

    /**
     * RGB_565 takes 2 bytes a pixel instead of 4, so a 1000 x 1000 image needs about 2 MB instead
     * of 4 MB, at the cost of transparency.
     */
    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Book and page-book kinds get their own sets and every other kind falls to the default; a
     * null type throws NullPointerException at the switch.
     */
    private static DisplayImageOptions optionsOf(ImageType type) {
        switch (type) {
            case ImageTypeBook:
                return bookOpts;
            case ImageTypePageBook:
                return pageBookOpts;
            default:
                return defaultDisplayOpts;
        }
    }

    /**
     * Uses the generic placeholder options.
     */
    public static void displayImageForIv(ImageView imageView, String url) {
        displayImageForIv(imageView, url, defaultDisplayOpts);
    }

    public static void displayImageForIv(ImageView imageView, String url, ImageType type) {
        displayImageForIv(imageView, url, optionsOf(type));
    }

    /**
     * This overload passes a listener, which receives the loader's start, completion, failure and
     * cancellation callbacks for this display.
     */
    public static void displayImageForIv(ImageView imageView, String url, ImageType type, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, optionsOf(type), listener);
    }

    /**
     * The overloads without a listener all end here.
     */
    public static void displayImageForIv(ImageView imageView, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Loads url at about width x height and hands the bitmap to listener. */
    public static void loadImage(Context context, String url, int width, int height, ImageLoadingListener listener) {
        // context is not read. The default options are used, so this load is also cached in memory
        // and on disk.
        ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), defaultDisplayOpts, listener);
    }

    /** The file of url in the disk cache, or null when it isn't there. */
    public static File getImageInDiskCache(String url) {
        // The null check keeps the lookup from throwing when the loader has no disk cache.
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File file = diskCache == null ? null : diskCache.get(url);
        // An entry whose file no longer exists also gives null, so callers get either an existing
        // file or null.
        return file != null && file.exists() ? file : null;
    }

    /**
     * Loads wait until resume is called, so each pause needs a matching resume.
     */
    public static void pause() {
        ImageLoader.getInstance().pause();
    }

    public static void resume() {
        ImageLoader.getInstance().resume();
    }
}
