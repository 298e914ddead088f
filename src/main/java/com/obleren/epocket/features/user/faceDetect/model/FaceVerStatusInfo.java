package com.obleren.epocket.features.user.faceDetect.model;

/**
 * The server's verdict on a face check: status 1 is verified; otherwise the reason.
 */
public class FaceVerStatusInfo {
    private int status;
    private String reason;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
