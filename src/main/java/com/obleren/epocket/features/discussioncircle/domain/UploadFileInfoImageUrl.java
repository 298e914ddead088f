package com.obleren.epocket.features.discussioncircle.domain;

/**
 * One picture of a post, as the page sends it back from previewImages: its local path.
 */
public class UploadFileInfoImageUrl {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
