/*
 * Stand-in for the face-verification SDK (a device and sign-in service, not rebuilt here): the
 * verification modes.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE, REFLECTION, ACT
    }
}
