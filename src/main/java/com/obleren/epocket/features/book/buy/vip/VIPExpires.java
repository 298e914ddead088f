/*
 * Holds the cached VIP status and expiry that OpenVIPMemberPresenter writes to EPocketUserStorage
 * after a verified payment, and decides whether VIP is active. loadCache reads both keys, and
 * isVipValid decrypts the expiry to a millisecond count and compares it with the current time.
 */
package com.obleren.epocket.features.book.buy.vip;

import androidx.annotation.IntDef;

import com.AlvaTor.BASE64.Md5Encrypt;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.AESUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

/**
 * VIP时长信息
 */
public class VIPExpires {
    private static final String KEY = "AES_KEY_PLACEHOLDER";

    public static final int STATUS_VIP_VALID = 1;
    private static final int STATUS_NOT_VIP = 0;
    private static final int STATUS_VIP_INVALID = 2;

    @IntDef({STATUS_VIP_VALID, STATUS_NOT_VIP, STATUS_VIP_INVALID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipStatus {
    }

    /**
     * Base64 cipher text, not a readable date; isVipValid decrypts it before use.
     */
    private String expiration;
    private int status;


    public static VIPExpires loadCache() {
        VIPExpires vipExpires = new VIPExpires();
        vipExpires.setExpiration(EPocketUserStorage.getInstance().getStringValue("KEY_VIP_EXPIRES", null));
        // A missing status reads as 0, which is STATUS_NOT_VIP, and a missing expiry as null.
        vipExpires.setStatus(EPocketUserStorage.getInstance().getIntValue("KEY_VIP_STATUS",0));
        return vipExpires;
    }

    /**
     * Only status 1 is checked further. The decryption key is the upper-cased MD5 of KEY; if
     * decryption or parsing fails, expirationLong stays 0, which is never later than the current
     * time, so the result is false.
     */
    public boolean isVipValid() {
        if (status == STATUS_VIP_VALID) {
            long expirationLong = 0l;
            try {
                expirationLong = Long.parseLong(AESUtil.decryptBase64String(expiration, Md5Encrypt.md5(KEY).toUpperCase()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return expirationLong > Calendar.getInstance().getTimeInMillis();
        }
        return false;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
