/*
 * Fetches and updates the user's through-train configuration over HTTP and caches it locally.
 * getDirectTrain requires a logged-in user, then either persists the parsed response
 * (saveDirectTrainData) or clears the cache (resetDirectTrainData), and only afterwards calls the
 * optional DirectTrainResult. Both paths write the active flag, one sections list under a shared
 * key, and a jump-source string to shared preferences. setDirectTrain posts a new URL and reports
 * only through SetDirectTrainResult.
 */
package com.obleren.epocket.throughTrain.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welveza.xslimagelib.util.UserSystemUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.throughTrain.model.Sections;
import com.obleren.epocket.throughTrain.model.SectionsItems;
import com.obleren.epocket.throughTrain.model.ThroughTrainResult;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.epocket.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectTrainRequest {
    private static final String TAG = "DirectTrainRequest";

    /**
     * Stored through MySharedPreferences.setIsJump: GROUP after an active fetch, TRAIN after an
     * inactive one, DETAIL after a reset; LAUNCH and TRAIN_HOME are not written by this class.
     */
    public static final String ISJUMP_SOURCE_LAUNCH = "launch";
    public static final String ISJUMP_SOURCE_GROUP = "group";
    public static final String ISJUMP_SOURCE_TRAIN = "train";
    public static final String ISJUMP_SOURCE_TRAIN_HOME = "train_home";
    public static final String ISJUMP_SOURCE_DETAIL = "detail";
    public static final String PROJECT_URL = "exampleapp-inner://home/project?id=";

    /**
     * Optional; set only by the second constructor, and every use is null-checked.
     */
    private DirectTrainResult trainResult;
    /**
     * Must be set before setDirectTrain is called, because both of its callbacks are invoked
     * without a null check.
     */
    private SetDirectTrainResult setDirectTrainResult;

    public DirectTrainRequest() {
    }

    public DirectTrainRequest(DirectTrainResult trainResult) {
        this.trainResult = trainResult;
    }

    public void setSetDirectTrainResult(SetDirectTrainResult setDirectTrainResult) {
        this.setDirectTrainResult = setDirectTrainResult;
    }

    public interface DirectTrainResult {
        void getDirectTrainSuccess(ThroughTrainResult throughTrainResult);
        void getDirectTrainFail(Throwable throwable);
    }

    public interface SetDirectTrainResult {
        void setDirectTrainSuccess();
        void setDirectTrainFail(Throwable throwable);
    }


    /**
     * 获取用户直通车配置列表
     */
    public void getDirectTrain() {
        ListDataSave listDataSave = ListDataSave.getInstance(EPocketApplicationDelegate.getInstance(), "epocket_mycasessp_directlist");
        Context context = EPocketApplicationDelegate.getInstance().getApplicationContext();
        // When no user is logged in, the fetch fails at once with a bare Throwable, no request is
        // sent and the cached data is left unchanged.
        if (!UserSystemUtil.hasUserLogin(context)) {
            if (trainResult != null)
                trainResult.getDirectTrainFail(new Throwable());
            return;
        }
        // The response is unwrapped by HttpResponseListOperator and scheduled by RxUtils; on
        // success the data is stored before any listener hears of it.
        EPocketHttpService.getConfigApi().getTrainConfigList().lift(new HttpResponseListOperator<ThroughTrainResult>()).compose(RxUtils.applySchedulers()).subscribe(throughTrainResult -> {
            saveDirectTrainData(throughTrainResult);

        }, throwable -> {
            LogUtil.d(TAG, "获取用户直通车配置列表失败");
            // On failure the cache is reset before the listener is notified, so stale sections are
            // not kept after a failed fetch.
            resetDirectTrainData();
            if (trainResult != null)
                trainResult.getDirectTrainFail(throwable);
        });
    }

    /**
     * 修改用户直通车配置
     **/
    public void setDirectTrain(String url) {
        // The request body is a single-field JSON object of the form {"url": url}.
        JSONObject param = new JSONObject();
        param.put("url", url);


        // The response body is ignored; only completion matters to the listener.
        EPocketHttpService.getSetConfigApi().setTrainConfig(param).lift(new HttpResponseListOperator<>()).compose(RxUtils.applySchedulers()).subscribe(httpResponseData -> {
            setDirectTrainResult.setDirectTrainSuccess();
        }, throwable -> {
            LogUtil.d(TAG, "配置用户直通车失败");
            setDirectTrainResult.setDirectTrainFail(throwable);
        });
    }

    /**
     * 清理直通车数据
     */
    public static void resetDirectTrainData() {
        // Static so it can run without a request object: it sets active to true, nulls the cached
        // sections and sets the jump source to DETAIL.
        MySharedPreferences.setTrainActive(true);
        ListDataSave listDataSave = ListDataSave.getInstance(EPocketApplicationDelegate.getInstance(), "epocket_mycasessp_directlist");
        listDataSave.setDataList("epocket_directlist_sections", null);
        MySharedPreferences.setIsJump(ISJUMP_SOURCE_DETAIL);
    }

    /**
     * 保存直通车配置状态、配置内容、跳转路线
     */
    private void saveDirectTrainData(ThroughTrainResult throughTrainResult) {
        // Stored first, so the flag always matches the kind of list written below under the same
        // key.
        MySharedPreferences.setTrainActive(throughTrainResult.isActive());


        ListDataSave listDataSave = ListDataSave.getInstance(EPocketApplicationDelegate.getInstance(), "epocket_mycasessp_directlist");
        Gson gson= new Gson();
        // active 时只取第一项作为单个配置，否则按分组解析全部配置
        if (throughTrainResult.isActive()) {

            List<SectionsItems> sectionsItems = new ArrayList<>();
            // Expects at least one section; only element 0 is parsed, and any further elements are
            // ignored in active mode.
            SectionsItems firstSection = gson.fromJson(throughTrainResult.getSections().get(0), SectionsItems.class);
            sectionsItems.add(firstSection);
            throughTrainResult.setSectionsItems(sectionsItems);
            // Shares the key with the inactive branch, so readers must check the stored active
            // flag to know whether the list holds SectionsItems or Sections.
            listDataSave.setDataList("epocket_directlist_sections", sectionsItems);
            MySharedPreferences.setIsJump(ISJUMP_SOURCE_GROUP);
        } else {
            List<Sections> sectionsList = new ArrayList<>();
            List<JsonObject> sections = throughTrainResult.getSections();
            // Keeps the order, for example two JSON objects give two Sections at indexes 0 and 1.
            for (int i = 0;i< sections.size();i++){
                Sections section = gson.fromJson(sections.get(i), Sections.class);
                sectionsList.add(section);
            }
            throughTrainResult.setSectionsList(sectionsList);
            listDataSave.setDataList("epocket_directlist_sections", sectionsList);
            MySharedPreferences.setIsJump(ISJUMP_SOURCE_TRAIN);
        }
        // Called after persistence, so the listener can rely on the cache and the jump source
        // already being updated.
        if (trainResult != null)
            trainResult.getDirectTrainSuccess(throughTrainResult);
    }
}
