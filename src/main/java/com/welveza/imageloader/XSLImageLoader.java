/*
 * One shared instance whose pause and resume forward to Universal Image Loader's own singleton,
 * holding back image loading between the two calls, as while a list scrolls.
 */
package com.welveza.imageloader;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader, over Universal Image Loader.
 */
public class XSLImageLoader {
    private static final XSLImageLoader INSTANCE = new XSLImageLoader();

    public static XSLImageLoader getInstance() {
        return INSTANCE;
    }

    public void pause() {
        ImageLoader.getInstance().pause();
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }
}
