/*
 * Carries a user's account and profile fields, filled by Gson from the server's JSON by matching
 * field names; being Serializable, it can be put into intents and bundles.
 */
package com.TeldeRex.VO;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoVO implements Serializable {

    /**
     * The server's user id. It is above 0 for the user rebuilt by getUserInfo, and
     * UserInfoShareprefrence compares it with its stored owner to decide which stored values
     * belong to this user.
     */
    private int id;
    /**
     * Like email and status, kept in UserInfoShareprefrence's own preferences rather than the user
     * centre profile, so only its owner gets it back.
     */
    private String username;
    private String truename;
    private String mobile;
    private String email;
    /**
     * The session token, which UserInfoShareprefrence saves as the user centre token.
     */
    private String sessionKey;
    private int usertype;
    /**
     * Read back by UserInfoShareprefrence only for the owner who stored it, and as 0 for anyone
     * else.
     */
    private int status;
    private boolean authenticatedoctorlicence;
    /**
     * Saved into the profile's hospitalName and copied back from it when the user is rebuilt.
     */
    private String hospital;
    /** 科室 id（文本） */
    private String mediacalspeciality;
    /** 职称 id（文本） */
    private String position;
    private String doctorlicencenum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAuthenticatedoctorlicence() {
        return authenticatedoctorlicence;
    }

    public void setAuthenticatedoctorlicence(boolean authenticatedoctorlicence) {
        this.authenticatedoctorlicence = authenticatedoctorlicence;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMediacalspeciality() {
        return mediacalspeciality;
    }

    public void setMediacalspeciality(String mediacalspeciality) {
        this.mediacalspeciality = mediacalspeciality;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDoctorlicencenum() {
        return doctorlicencenum;
    }

    public void setDoctorlicencenum(String doctorlicencenum) {
        this.doctorlicencenum = doctorlicencenum;
    }
}
