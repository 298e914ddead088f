/*
 * Receives share results through the SDK's Weixin share activity, and handleIntent defers wholly
 * to the parent's handling.
 */
package com.Dordara.share.wxapi;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

/**
 * WXEntryActivity
 * 1.  实现WeixinShareActivity 并向微信发送分享
 * 2.  接收及处理微信返回的分享结果
 * 
 */
public class WXEntryActivity extends WeixinShareActivity {
    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
