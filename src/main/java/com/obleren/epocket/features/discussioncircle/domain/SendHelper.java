/*
 * Collects the parameters for uploading discussion content: the discussion and comment ids, upload
 * token, storage key prefix, file path or image list, group and text. Two flags mark whether the
 * content is an audio comment or an image discussion. Three factories build it: parse reads JSON
 * as is, parseByImageType reads JSON and then assigns a new random discussion id and key root, and
 * parseByAudioType fills the fields from its arguments.
 */
package com.obleren.epocket.features.discussioncircle.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obleren.epocket.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendHelper {
    /**
     * Gson matches this field to the JSON key DiscussUID, including the capital D.
     */
    private String DiscussUID;

    private String uploadToken;
    private String commentUID;
    /**
     * Both typed factories set this to "<userId>/<discussUID>/"; for example, user 42 and
     * discussion abc give "42/abc/".
     */
    private String keyRoot;
    private String uploadFilePath;
    String groupUID;
    String content;
    List<UploadFileInfoImageUrl> imageUrls;
    /**
     * Both flags start false, and their setters can only turn them on, never off.
     */
    private boolean isSendAudioCommentToDiscussion;
    private boolean isSendImagesDiscussion;

    public boolean isSendAudioCommentToDiscussion() {
        return isSendAudioCommentToDiscussion;
    }

    public void setIsSendAudioCommentToDiscussion() {
        isSendAudioCommentToDiscussion = true;
    }

    public boolean isSendImagesDiscussion() {
        return isSendImagesDiscussion;
    }

    public void setIsSendImagesDiscussion() {
        isSendImagesDiscussion = true;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }


    public String getCommentUID() {
        return commentUID;
    }

    public void setCommentUID(String commentUID) {
        this.commentUID = commentUID;
    }


    public String getKeyRoot() {
        return keyRoot;
    }

    public void setKeyRoot(String keyRoot) {
        this.keyRoot = keyRoot;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String audioFilePath) {
        this.uploadFilePath = audioFilePath;
    }

    public String getGroupUID() {
        return groupUID;
    }

    public void setGroupUID(String groupUID) {
        this.groupUID = groupUID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UploadFileInfoImageUrl> getImageUrls() {
        return imageUrls;
    }

    /**
     * Returns one image path per entry of imageUrls, in the same order, as a new list.
     */
    public List<String> getUploadFilePaths() {
        List<String> uploadFilePaths = new ArrayList<>();
        for (UploadFileInfoImageUrl url : imageUrls) {
            uploadFilePaths.add(url.getImagePath());
        }
        return uploadFilePaths;
    }

    public void setImageUrls(List<UploadFileInfoImageUrl> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getDiscussUID() {
        return DiscussUID;
    }

    public void setDiscussUID(String discussUID) {
        DiscussUID = discussUID;
    }

    public static SendHelper parse(String params) {
        // A null or empty string gives a blank instance with all fields null and both flags false
        // instead of parsing.
        if (TextUtils.isEmpty(params)) {
            return new SendHelper();
        }
        Gson gson = new Gson();
        return gson.fromJson(params, SendHelper.class);
    }

    public static SendHelper parseByImageType(String params) {
        if (TextUtils.isEmpty(params)) {
            return new SendHelper();
        }
        Gson gson = new Gson();
        // Any discussion id in the JSON is replaced by a random UUID, and keyRoot is set only
        // afterwards because it reads that id.
        SendHelper sendHelper = gson.fromJson(params, SendHelper.class);
        sendHelper.setIsSendImagesDiscussion();
        sendHelper.setDiscussUID(UUID.randomUUID().toString());
        sendHelper.setKeyRoot(UserRepository.getInstance().getUserId() + "/" + sendHelper.getDiscussUID() + "/");
        return sendHelper;
    }

    public static SendHelper parseByAudioType(String discussUid, String commentUid, String audioFilePath) {
        SendHelper sendHelper = new SendHelper();
        // No JSON is involved here, and the key root is built from the discussUid passed in.
        sendHelper.setIsSendAudioCommentToDiscussion();
        sendHelper.setDiscussUID(discussUid);
        sendHelper.setCommentUID(commentUid);
        sendHelper.setUploadFilePath(audioFilePath);
        sendHelper.setKeyRoot(UserRepository.getInstance().getUserId() + "/" + sendHelper.getDiscussUID() + "/");
        return sendHelper;
    }
}
