/*
 * Sends browsing-history, favorite and favorite-status requests through EPocketHttpService, each
 * with a fastjson body holding the type and id plus any extra fields. recordViewHistory is static
 * and only logs its outcome. collect and getCollectStatus are instance methods that report results
 * through the CollectListener and CollectStatusCallBack fields. Callers therefore set those
 * listeners on the same instance before calling, and when none is set the results are dropped.
 */
package com.obleren.epocket.features.user.userInfo.util;

import android.content.Context;

import com.Dordara.R;
import com.alibaba.fastjson.JSONObject;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.RxUtils;
import com.obleren.kit.utils.ToastWrapper;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryRequest {
    private static final String TAG = "HistoryRequest";

    /**
     * These are the type keys sent as "type", and UserInfoRoute.route switches on the same values.
     * TYPE_TAG and TYPE_ARTICLE have no case there.
     */
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_MEDICALCASE = "medicalCase";
    public static final String TYPE_LITERATURE = "literature";
    public static final String TYPE_GUIDE = "guide";
    public static final String TYPE_DRUG = "drug";
    public static final String TYPE_PRESCRIPTION = "prescription";
    public static final String TYPE_CHINESEMEDICINE = "chineseMedicine";
    public static final String TYPE_SEARCHIMAGE = "searchImage";
    public static final String TYPE_CALCULATOR = "calculator";
    public static final String TYPE_TEST = "test";
    public static final String TYPE_EXTERNAL = "external";
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_DISCUSS = "discuss";

    /**
     * These are the values for the "action" field of collect. Any action other than COLLECT_ACTION
     * shows the remove-favorite toast.
     */
    public static final String COLLECT_ACTION = "collect";
    public static final String CANCEL_ACTION = "cancel";

    // 记录浏览历史
    public static void recordViewHistory(String type, String id) {
        // The subscription is not kept, so this request cannot be cancelled, and its outcome is
        // only written to the log.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("id", id);
        EPocketHttpService.getConfigCenterApi()
                .recordViewHistory(jsonObject)
                .lift(new HttpResponseListOperator<>())
                .compose(RxUtils.applySchedulers())
                .subscribe(response -> LogUtil.d(TAG, "记录浏览历史成功"),
                        throwable ->  LogUtil.d(TAG, "记录浏览历史失败"));
    }

    // 收藏
    public Subscription collect(Context context, String type, String id, String action, List<Integer> favorites) {
        // The returned Subscription lets the caller unsubscribe, which drops both callbacks below
        // if the response has not arrived yet.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("id", id);
        jsonObject.put("action", action);
        jsonObject.put("favorites", favorites);
        return EPocketHttpService.getConfigCenterApi()
                .collect(jsonObject)
                .lift(new HttpResponseListOperator<>())
                .compose(RxUtils.applySchedulers())
                .subscribe(response -> {
                    LogUtil.d(TAG, "收藏成功");
                    // This calls the listener most recently set on this instance.
                    if (collectListener != null) {
                        collectListener.collectSuccess();
                    }

                    // No toast is shown for the drug, Chinese-medicine and prescription types.
                    // Every other type shows the add or remove message, chosen by comparing action
                    // with COLLECT_ACTION.
                    if (!type.equals(TYPE_DRUG) && !type.equals(TYPE_CHINESEMEDICINE) && !type.equals(TYPE_PRESCRIPTION)) {
                        ToastWrapper.showText(context, action.equals(COLLECT_ACTION) ? R.string.add_favorite : R.string.remove_favorite);
                    }
                }, throwable -> {
                    // A failure goes only to the listener and the log, and no toast is shown.
                    if (collectListener != null) {
                        collectListener.collectFail(throwable);
                    }
                    LogUtil.d(TAG, "收藏失败");
                });
    }


    /**
     * 获取当前该资料是否被当前用户收藏的状态
     */
    public void getCollectStatus(String type, String groupId) {
        // The status is not returned. It only reaches the caller through this instance's
        // collectStatusCallBack, and is dropped if none is set.
        EPocketHttpService.getConfigCenterApi().getCollectStatus(type, groupId).lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (collectStatusCallBack != null) {
                        collectStatusCallBack.collectStatusCallBackSuccess(response.isCollectStatus());
                    }

                }, error -> {
                    error.printStackTrace();
                    if (collectStatusCallBack != null) {
                        collectStatusCallBack.collectStatusCallBackFail(error);
                    }
                });
    }


    /**
     * 收藏监听器，供外部实现该监听器处理相应操作，业务层不处理
     */
    private CollectListener collectListener;

    /**
     * Receives the outcome of collect, and collectFail is given the throwable from the request
     * chain.
     */
    public interface CollectListener {
        void collectSuccess();

        void collectFail(Throwable throwable);
    }


    /**
     * Replaces any earlier listener. Passing null silences requests still in flight, because the
     * callbacks read the field when the response arrives.
     */
    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * 收藏状态监听器，供外部实现该监听器处理相应操作，业务层不处理
     */
    private CollectStatusCallBack collectStatusCallBack;

    public void setCollectStatusCallBack(CollectStatusCallBack statusCallBack) {
        this.collectStatusCallBack = statusCallBack;
    }

    /**
     * Receives the result of getCollectStatus. The success call carries
     * response.isCollectStatus(), and the fail call gets the error after its stack trace is
     * printed.
     */
    public interface CollectStatusCallBack {

        void collectStatusCallBackSuccess(boolean resultBean);

        void collectStatusCallBackFail(Throwable throwable);
    }


}
