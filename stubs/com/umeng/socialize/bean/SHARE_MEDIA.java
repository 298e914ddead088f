/*
 * Stand-in for Umeng share (not served by any registry), a small working replacement: the
 * platforms a share may name.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, SMS, WEIXIN, WEIXIN_CIRCLE
}
