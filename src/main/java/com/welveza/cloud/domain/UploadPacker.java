package com.welveza.cloud.domain;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One upload the circle page asks for: its pictures, or a voice comment, under the key root
 * "userId/uuid/", and whether it went through.
 */
public class UploadPacker {
    private String title;
    private List<ImageUrl> imageUrls = new ArrayList<>();
    private String audioLocalPath;
    private int audioLength;
    private String keyRoot;
    private boolean success;

    static class ImageUrl {
        String imagePath;
    }

    /**
     * From the page's JSON: {"imageUrls": [{"imagePath": ...}, ...]}, the paths it was given with
     * previewImages.
     */
    public static UploadPacker parseByImages(String json, int userId) {
        return parse(json, userId);
    }

    /**
     * From the page's JSON: {"title": the record button's text}.
     */
    public static UploadPacker parseByAudio(String json, int userId) {
        return parse(json, userId);
    }

    private static UploadPacker parse(String json, int userId) {
        UploadPacker packer = new Gson().fromJson(json, UploadPacker.class);
        if (packer.imageUrls == null) {
            packer.imageUrls = new ArrayList<>();
        }
        packer.keyRoot = userId + "/" + UUID.randomUUID() + "/";
        return packer;
    }

    public List<String> getImageLocalPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageUrl url : imageUrls) {
            paths.add(url.imagePath);
        }
        return paths;
    }

    public String getAudioLocalPath() {
        return audioLocalPath;
    }

    public void setAudioLocalPath(String audioLocalPath) {
        this.audioLocalPath = audioLocalPath;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyRoot() {
        return keyRoot;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
