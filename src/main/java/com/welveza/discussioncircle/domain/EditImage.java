package com.welveza.discussioncircle.domain;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pictures the circle page hands over for viewing and editing: their addresses and the one to
 * show first.
 */
public class EditImage implements Serializable {
    private int index;
    private ArrayList<ImagePath> imagePathList = new ArrayList<>();

    public static class ImagePath implements Serializable {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * From the page's JSON: {"index": n, "imagePathList": [{"imageUrl": ...}, ...]}.
     */
    public static EditImage parse(String json) {
        return new Gson().fromJson(json, EditImage.class);
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<ImagePath> getImagePathList() {
        return imagePathList;
    }

    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (ImagePath path : imagePathList) {
            urls.add(path.getImageUrl());
        }
        return urls;
    }
}
