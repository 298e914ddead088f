/*
 * Holds the discussion id, comment id and title of an audio comment. parse fills them from a JSON
 * string with Gson, which matches the JSON keys discussUid, commentUid and title to the fields of
 * the same names.
 */
package com.obleren.epocket.features.discussioncircle.domain;

import com.google.gson.Gson;

public class AudioComment {
    private String discussUid;
    private String commentUid;
    private String title;

    public String getDiscussUid() {
        return discussUid;
    }

    public void setDiscussUid(String discussUid) {
        this.discussUid = discussUid;
    }

    public String getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
     * JSON.
     */
    public static AudioComment parse(String params) {
        Gson gson = new Gson();
        return gson.fromJson(params, AudioComment.class);
    }
}
