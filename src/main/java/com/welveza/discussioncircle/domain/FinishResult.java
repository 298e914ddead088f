package com.welveza.discussioncircle.domain;

import com.welveza.cloud.domain.UploadPacker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument of the circle page's onFinish(...): what was done, whether it went through, and
 * for an upload the files and their key root.
 */
public class FinishResult {

    public static String toJSONStringByImage(UploadPacker packer) {
        JSONObject json = base("image", packer.isSuccess());
        put(json, "keyRoot", packer.getKeyRoot());
        put(json, "imagePaths", new JSONArray(packer.getImageLocalPaths()));
        return json.toString();
    }

    public static String toJSONStringByAudio(UploadPacker packer) {
        JSONObject json = base("audio", packer.isSuccess());
        put(json, "keyRoot", packer.getKeyRoot());
        put(json, "audioPath", packer.getAudioLocalPath());
        put(json, "timeLength", packer.getAudioLength());
        return json.toString();
    }

    public static String toJSONStringByShare(boolean success) {
        return base("share", success).toString();
    }

    private static JSONObject base(String type, boolean success) {
        JSONObject json = new JSONObject();
        put(json, "type", type);
        put(json, "success", success);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
