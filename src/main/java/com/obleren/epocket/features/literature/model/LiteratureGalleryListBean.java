/*
 * A response wrapper holding one page of gallery images. images may be null, which the gallery
 * fragment turns into an empty list.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

public class LiteratureGalleryListBean {
    private List<LiteratureGalleryDetailBean> images;

    public List<LiteratureGalleryDetailBean> getImages() {
        return images;
    }

    public void setImages(final List<LiteratureGalleryDetailBean> images) {
        this.images = images;
    }
}
