/*
 * Alipay's pay call returns a status code, and getAliPayErrorInfo turns that code into a Chinese
 * message. For WeChat, the installed app is first checked with isCannotCalledWeChatPay, and then a
 * PayReq is built from the order's prepay fields and sent.
 */
package com.obleren.epocket.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.Dordara.alipay.Result;
import com.Dordara.util.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Hands an order to the Alipay or WeChat client and reads their answers.
 */
public final class EPocketPayUtils {

    private EPocketPayUtils() {
    }

    /** Pays orderInfo with Alipay and returns its resultStatus ("9000" is paid); "" on a failure. */
    public static String callAlipaySDK(String orderInfo, Activity activity) {
        try {
            // PayTask.pay blocks until the payment ends, so this must not run on the main thread;
            // false turns off the SDK's own loading indicator.
            return new Result(new PayTask(activity).pay(orderInfo, false)).resultStatus;
        } catch (Exception e) {
            e.printStackTrace();
            // Any SDK failure gives an empty status, which getAliPayErrorInfo reports with the
            // generic failure text.
            return "";
        }
    }

    public static String getAliPayErrorInfo(String resultStatus) {
        if (TextUtils.equals(resultStatus, "8000")) {
            return "订单正在处理中";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            return "用户中途取消支付";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            return "订单支付过程中网络连接出错";
        }
        // Any other code, including "" from a failed call, falls through to the generic failure
        // text; "9000" is not handled here, so callers check for success first.
        return "订单支付失败";
    }

    /** True, with a toast saying why, when WeChat is missing or too old to pay. */
    public static boolean isCannotCalledWeChatPay(IWXAPI wxAPI) {
        if (!wxAPI.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信");
            return true;
        }
        // A client reporting a supported API level below this threshold cannot pay.
        if (wxAPI.getWXAppSupportAPI() < 0x22000001) {
            ToastUtils.showToast("您的微信版本不支持微信支付，请升级到最新版微信。");
            return true;
        }
        return false;
    }

    public static void callWeChatPaySDK(WeChatPayInfo weChatPayInfo, IWXAPI wxAPI) {
        PayReq payReq = new PayReq();
        // The app id comes from the app's constants, and every other field is copied unchanged
        // from weChatPayInfo, so the order's signature must already cover these values.
        payReq.appId = AppConstants.WX_PAY_APP_ID;
        payReq.partnerId = weChatPayInfo.getPartnerId();
        payReq.prepayId = weChatPayInfo.getPrepayId();
        payReq.packageValue = weChatPayInfo.getPackageValue();
        payReq.nonceStr = weChatPayInfo.getNonceStr();
        payReq.timeStamp = weChatPayInfo.getTimeStamp();
        payReq.sign = weChatPayInfo.getSign();
        wxAPI.sendReq(payReq);
    }
}
