package com.Dordara.SharePrefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlvaTor.exception.WelvezaError;

public abstract class ShareService {

	/**
	 * Guards used before touching preferences: a null context or null preferences throws
	 * WelvezaError at once instead of failing later.
	 */
	protected void CheckContext(Context mcontext) {

		if (mcontext == null) {
			throw new WelvezaError("上下文不能为空");
		}
	}

	protected void CheckSharePreferrence(SharedPreferences sharedPreferences) {

		if (sharedPreferences == null) {
			throw new WelvezaError("sharedPreferences 不能为空");
		}
	}
}
