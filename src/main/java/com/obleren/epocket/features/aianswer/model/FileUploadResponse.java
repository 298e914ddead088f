/*
 * Holds only the id string returned for the uploaded file.
 */
package com.obleren.epocket.features.aianswer.model;

/**
 * 图片上传结果
 */
public class FileUploadResponse {
    private String id;

    public String getId() {
        return id;
    }
}
