/*
 * Serializable holder for a push-service reply that pairs an integer request id with a nested
 * response-parameter object. It only stores the values given through its setters and returns them
 * unchanged.
 */
package com.Dordara.BaiduFrontia;

import java.io.Serializable;

/**
 * 百度推送信息的返回
 * 
 */
public class BaiduPushResponseVO implements Serializable{

	private static final long serialVersionUID = 1L;
	int request_id;
	ResponseParamVO response_params;

	public ResponseParamVO getResponse_params() {
		return response_params;
	}

	public void setResponse_params(ResponseParamVO response_params) {
		this.response_params = response_params;
	}

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

}
