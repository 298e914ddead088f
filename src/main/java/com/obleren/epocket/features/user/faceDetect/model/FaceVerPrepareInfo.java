/*
 * A read-only holder for what the server prepares for one face check. It has no setters and no
 * constructor, so its fields can only be filled reflectively, as a JSON mapper does, and they keep
 * Java defaults (0 or null) for any key the reply lacks.
 */
package com.obleren.epocket.features.user.faceDetect.model;

/**
 * What the server prepares for one face check: its id and the face SDK's sign-in data.
 */
public class FaceVerPrepareInfo {
    /**
     * The server's number for this check, as opposed to the face SDK's own faceId below.
     */
    private long id;
    private String faceId;
    private String agreementNo;
    private String openApiAppId;
    private String openApiAppVersion;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;
    /**
     * Stays null when the reply carries no licence, so callers must check it before handing it on.
     */
    private String keyLicence;

    public long getId() {
        return id;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public String getOpenApiAppVersion() {
        return openApiAppVersion;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public String getKeyLicence() {
        return keyLicence;
    }
}
