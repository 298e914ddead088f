/*
 * Receives the result WeChat sends back after a payment by passing each launch intent and each
 * later intent to the WeChat API, which calls back into onResp. A pay-type response becomes an
 * event named EVENT_BOOK_WX_PAY_RESULT that carries the error code and is posted on the default
 * EventBus, and then the screen closes.
 */
package com.Dordara.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.R;
import com.Dordara.util.Log;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, because the same activity
		// instance is reused rather than created again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(WXPayEntryActivity.class.getSimpleName(), "onPayFinish, errCode = " + resp.errCode);
		
		// 5: WeChat pay command type
		if (resp.getType() == 5) {
			WXPayResultInfo payInfo = new WXPayResultInfo(resp.errCode);
			BaseEvent<WXPayResultInfo> event = new BaseEvent<WXPayResultInfo>(payInfo);
			event.setEventName("EVENT_BOOK_WX_PAY_RESULT");
			EventBus.getDefault().post(event);
		}
		// finish runs for every response, pay or not, so the screen never stays open after a
		// callback.
		finish();
	}
}
