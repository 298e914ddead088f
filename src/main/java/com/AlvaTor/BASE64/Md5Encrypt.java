/*
 * Returns the MD5 digest of a string as 32 uppercase hex digits.
 */
package com.AlvaTor.BASE64;

import java.security.MessageDigest;

/**
 * MD5 摘要，十六进制大写
 */
public class Md5Encrypt {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 bytes.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps each byte in the range 0 to 255, so byte -1 prints as
                // "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, including the NullPointerException from a null
            // text.
            throw new IllegalStateException(e);
        }
    }
}
