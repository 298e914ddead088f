/*
 * User message that pairs text with image paths and, optionally, file ids; the constructor keeps
 * both lists by reference as passed.
 */
package com.obleren.epocket.features.aianswer.model.message;

import java.util.List;

public class UserImageTextMessage extends Message {

    private String text;

    private List<String> imagePaths;

    private List<String> fileIds;

    public UserImageTextMessage(String text, List<String> imagePaths) {
        // Passes null for fileIds, so getFileIds returns null for messages built through this
        // constructor.
        this(text, imagePaths, null);
    }

    public UserImageTextMessage(String text, List<String> imagePaths, List<String> fileIds) {
        super();
        this.text = text;
        this.imagePaths = imagePaths;
        this.fileIds = fileIds;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.USER_IMAGE_TEXT;
    }

    public String getText() {
        return text;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public List<String> getFileIds() {
        return fileIds;
    }
}
