// A stand-in for the Umeng share SDK (a share service outside this app). No platform is contacted:
// a share is reported to its listener as started and done, so the app's share flows run.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, SMS, WEIXIN, WEIXIN_CIRCLE
}
