/*
 * Decodes push payloads into PushMessageVO objects and handles push registration with
 * XSLPushManager for the current user. startPush registers with the push provider or unregisters,
 * depending on the app's push permission. bindPushToken initialises the manager with the user id
 * and session key and then binds.
 */
package com.Dordara.BaiduFrontia;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welveza.push.XSLPushManager;
import com.welveza.push.util.Utils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;

public class EpocketPushManager {

	/**
	 * Null or empty input returns null without parsing. Malformed JSON makes Gson throw, and JSON
	 * keys fill PushMessageVO fields that have the same names.
	 */
	public static PushMessageVO JsonToPushMessageVO(String json){
		if(TextUtils.isEmpty(json)) return null;
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json,new TypeToken<PushMessageVO>(){}.getType());
	}

	public static void startPush() {
        // The permission check and the register or unregister call are handed to
        // AppUtils.runOnUiThread instead of running on the caller's thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override

            public void run() {
		        boolean canPush = Utils.getAppPushPermission(EPocketApplicationDelegate.getInstance());
		        if(canPush){
                    XSLPushManager.getInstance().init(EPocketApplicationDelegate.getInstance(), String.valueOf(
                            UserRepository.getInstance().getUserId()),
                            UserRepository.getInstance().getSessionKey()).registerToPushProvider();
                }else{
                    XSLPushManager.getInstance().unRegister();
                }
            }
        });
	}

	public static void bindPushToken(){
        // init runs on every call, so the binding below uses the user id and session key read at
        // that moment.
        XSLPushManager.getInstance().init(EPocketApplicationDelegate.getInstance(), String.valueOf(
                UserRepository.getInstance().getUserId()),
                UserRepository.getInstance().getSessionKey());
        XSLPushManager.getInstance().bindToWelveza();
    }

}
