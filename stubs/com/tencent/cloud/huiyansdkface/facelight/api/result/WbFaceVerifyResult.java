/*
 * Stand-in for the face-verification SDK (a device and sign-in service, not rebuilt here): the result
 * of a verification, a failure with its error.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final WbFaceError error;

    public WbFaceVerifyResult(WbFaceError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public WbFaceError getError() {
        return error;
    }
}
