/*
 * Builds the JSON string passed to the page's onFinish: an outer object with type, success and
 * data, where data holds the upload's key root and either its picture paths or its audio path and
 * length. Every put goes through one helper that turns the checked JSONException into an unchecked
 * one.
 */
package com.welveza.discussioncircle.domain;

import com.welveza.cloud.domain.UploadPacker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument of the circle page's onFinish(...), {"type": ..., "success": ..., "data": ...}:
 * what was done, whether it went through, and for an upload its files and their key root.
 */
public class FinishResult {

    public static String toJSONStringByImage(UploadPacker packer) {
        JSONObject data = new JSONObject();
        put(data, "keyRoot", packer.getKeyRoot());
        put(data, "imagePaths", new JSONArray(packer.getImageLocalPaths()));
        return result("image", packer.isSuccess(), data);
    }

    public static String toJSONStringByAudio(UploadPacker packer) {
        JSONObject data = new JSONObject();
        put(data, "keyRoot", packer.getKeyRoot());
        put(data, "audioPath", packer.getAudioLocalPath());
        put(data, "timeLength", packer.getAudioLength());
        return result("audio", packer.isSuccess(), data);
    }

    public static String toJSONStringByShare(boolean success) {
        // JSONObject.put with a null value removes the key, so a share result carries only type
        // and success.
        return result("share", success, null);
    }

    private static String result(String type, boolean success, JSONObject data) {
        JSONObject json = new JSONObject();
        put(json, "type", type);
        put(json, "success", success);
        put(json, "data", data);
        return json.toString();
    }

    /**
     * Lets every builder above skip try/catch; a failing put surfaces as IllegalArgumentException
     * holding the JSONException as its cause.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
