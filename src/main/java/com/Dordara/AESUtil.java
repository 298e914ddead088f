/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, taking the key from a
 * string's UTF-8 bytes and carrying ciphertext as Base64 text without line breaks.
 */
package com.Dordara;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding，密钥为16字节字符串），密文以 Base64 字符串表示
 */
public class AESUtil {

    public static String Encrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be one AES accepts (16, 24 or 32), otherwise init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        // NO_WRAP keeps the Base64 output on one line so it can go in a request field as is.
        return Base64.encodeToString(cipher.doFinal(src.getBytes("utf-8")), Base64.NO_WRAP);
    }

    public static String Decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        // Decrypt reverses Encrypt only with the same key; a wrong key or altered text usually
        // fails padding checks and throws.
        return new String(cipher.doFinal(Base64.decode(src, Base64.NO_WRAP)), "utf-8");
    }
}
