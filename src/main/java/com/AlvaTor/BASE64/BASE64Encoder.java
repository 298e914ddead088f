/*
 * Base64-encodes bytes with the Android encoder.
 */
package com.AlvaTor.BASE64;

import android.util.Base64;

/**
 * Base64 编码
 */
public class BASE64Encoder {

    /**
     * NO_WRAP keeps the result on one line, with no line breaks.
     */
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
