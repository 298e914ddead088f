package com.AlvaTor.netdata;

import android.util.Base64;

import com.obleren.epocket.utils.AESUtil;

/**
 * AES 解密：与 AESUtil 同一算法；另加 Base64 字符串转字节
 */
public class AES_ForAndroid extends AESUtil {

    public static byte[] parseBase64Str2Byte(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
