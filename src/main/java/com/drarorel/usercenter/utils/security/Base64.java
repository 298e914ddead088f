/*
 * Wraps java.util.Base64. Encoding gives standard Base64 without line breaks, and decoding uses
 * the MIME decoder, which skips line breaks.
 */
package com.drarorel.usercenter.utils.security;

/**
 * Standard Base64 of byte arrays.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
