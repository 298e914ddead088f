package com.welveza.imageloader;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The address schemes the image loader reads.
 */
public class UriScheme {

    public enum Scheme {
        FILE(ImageDownloader.Scheme.FILE);

        private final ImageDownloader.Scheme scheme;

        Scheme(ImageDownloader.Scheme scheme) {
            this.scheme = scheme;
        }

        public String wrap(String path) {
            return scheme.wrap(path);
        }
    }
}
