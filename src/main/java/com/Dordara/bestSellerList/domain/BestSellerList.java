/*
 * Holds a best-seller response whose obj field is a list of GuideBean. parse builds it from JSON
 * with fastjson, and obj starts as an empty list rather than null.
 */
package com.Dordara.bestSellerList.domain;

import com.Dordara.BaseJsonResult;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class BestSellerList extends BaseJsonResult {

	List<GuideBean> obj = new ArrayList<GuideBean>();

	public List<GuideBean> getObj() {
		return obj;
	}

	public void setObj(List<GuideBean> obj) {
		this.obj = obj;
	}

	/**
	 * 解析服务器返回的JSON数据
	 */
	public static BestSellerList parse(String jsonString) {
		return JSON.parseObject(jsonString, BestSellerList.class);
	}

}
