/*
 * Hashes a file's bytes with MD5 by streaming them through an 8 KB buffer.
 */
package com.obleren.epocket.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {

    private MD5Utils() {
    }

    /** The MD5 of file as 32 lower-case hex digits, or null when it can't be read. */
    public static String calculateMD5(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads with leading
            // zeros, so a digest that starts with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
