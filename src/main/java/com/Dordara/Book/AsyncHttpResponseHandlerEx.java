/*
 * Handles the server's answer about one unfinished order. On a success response it reads
 * resultObj.result from the UTF-8 JSON body, and when that is true it clears the order's saved
 * preferences through the given editor and removes orderKey from the buy-order list file. A false
 * result, a parse error or an HTTP failure all leave the local order in place for a later check.
 */
package com.Dordara.Book;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.Dordara.ConstantData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 未完成订单的校验结果：服务器确认订单后，删除本地保存的该订单
 */
public class AsyncHttpResponseHandlerEx extends AsyncHttpResponseHandler {

    private final Context context;
    private final String orderKey;
    private final Editor orderEditor;

    public AsyncHttpResponseHandlerEx(Context context, String orderKey, Editor orderEditor) {
        this.context = context;
        this.orderKey = orderKey;
        this.orderEditor = orderEditor;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject resultObj = new JSONObject(new String(responseBody, "utf-8")).getJSONObject("resultObj");
            if (resultObj.getBoolean("result")) {
                // Both deletions run only after the server confirms, and the editor and key passed
                // to the constructor decide which saved entry goes.
                BookUtil.deleteSharedPreferences(orderEditor);
                BookUtil.deleteKeyData(context, ConstantData.BUY_ORDER_LIST_FILE_NAME, orderKey);
            }
        } catch (Exception e) {
            // Missing keys or a body that is not JSON end up here, so the order is kept just as it
            // is for a false result.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // 校验失败时保留订单，下次再校验
    }
}
