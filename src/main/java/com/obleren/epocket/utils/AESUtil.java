/*
 * AES/ECB/PKCS5Padding helpers that turn a password string into raw key bytes; the string variants
 * add UTF-8 and Base64 around them and use a fixed built-in key unless one is passed. Failures are
 * printed, not thrown, and show up as null or empty results.
 */
package com.obleren.epocket.utils;

import com.drarorel.usercenter.utils.security.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 *  AES加密解密工具类
 */

public class AESUtil {
    /**
     * 32 key bytes select AES-256 in encrypt.
     */
    static int AES_PASSWORD_LENGTH = 32;

    public static byte[] encrypt(byte[] content, String password) {
        byte[] aesPassword = new byte[AES_PASSWORD_LENGTH];
        byte[] encrypt = null;
        try {
            // Copies exactly the first 32 UTF-8 bytes, so longer passwords are cut off, and a
            // shorter one makes arraycopy throw an IndexOutOfBoundsException, which this catch
            // list does not handle.
            System.arraycopy(password.getBytes("utf-8"), 0, aesPassword, 0, AES_PASSWORD_LENGTH);
            SecretKeySpec key = new SecretKeySpec(aesPassword, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            // PKCS5 pads to whole 16-byte blocks, for example 20 input bytes give 32 bytes of
            // ciphertext.
            encrypt = cipher.doFinal(content);

        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    public static byte[] decrypt(byte[] content, String password) {
        // The key is sized by character count, not byte count; for ASCII passwords the two match,
        // and the length must be 16, 24 or 32, otherwise init throws InvalidKeyException and null
        // is returned.
        byte[] aesPassword =  new byte[password.length()];;
        byte[] decrypt = null;
        try {
            System.arraycopy(password.getBytes("utf-8"), 0, aesPassword, 0, password.length());
            SecretKeySpec key = new SecretKeySpec(aesPassword, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
            decrypt = cipher.doFinal(content);

        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    public static String encryptToBase64String(String str) {
        // Stays empty if any step throws.
        String result = "";
        try {
            String key = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";
            byte[] data = encrypt(str.getBytes("utf-8"), key);
            byte[] ret = Base64.encode(data);
            result = new String(ret, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptBase64String(String base64Str) {
        String result = "";
        try {
            String key = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";
            // If decrypt returns null, new String throws NullPointerException, which is caught, so
            // the caller gets null rather than an empty string.
            byte[] data = decrypt(Base64.decode(base64Str), key);
            result = new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same as the one-argument form but with a caller-given key, which must meet decrypt's length
     * rule; the result is null on any failure.
     */
    public static String decryptBase64String(String base64Str,String key) {
        String result = null;
        try {
            byte[] data = decrypt(Base64.decode(base64Str), key);
            result = new String(data, "utf-8");
        } catch (Exception e) {
           e.printStackTrace();
        }
        return result;
    }
}
