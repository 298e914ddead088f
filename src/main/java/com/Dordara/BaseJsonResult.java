/*
 * Holds the common envelope of a server JSON reply and offers static checks on raw reply text:
 * whether it has an obj key, whether resultObj carries a non-empty object field, and whether the
 * result flag is true. Each check returns false on empty text or a parse failure rather than
 * throwing. parse maps the whole text onto the public fields with Gson.
 */
package com.Dordara;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonResult {

	public String requestUserID;
	
	public String reason;
	public boolean result;

	public String serverTime;
	
	public String jsonType;
	public int numRows;
	
	public String getRequestUserID() {
		return requestUserID;
	}
	public void setRequestUserID(String requestUserID) {
		this.requestUserID = requestUserID;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getServerTime() {
		return serverTime;
	}
	
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public String getJsonType() {
		return jsonType;
	}
	public void setJsonType(String jsonType) {
		this.jsonType = jsonType;
	}
	public int getNumRows() {
		return numRows;
	}
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}
	
	/**
	 * Returns true only when the text parses as a JSON object with an obj key; jo.get throws
	 * JSONException on a missing key, so absence ends in the catch. A key holding JSON null still
	 * passes, because its toString is the text null.
	 */
	public static boolean isValid(String json) {
	    if (TextUtils.isEmpty(json)) {
	        return false;
	    }
	    String obj = null;
        try {
            JSONObject jo = new JSONObject(json);
            obj = jo.get("obj").toString();
            
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (obj == null) {
            return false;
        }
        return true;
	}
	
	public static boolean isAvailable(String json){
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// getString throws when resultObj is missing, which lands in the catch and returns
			// false.
			String resultobj = jsonObject.getString("resultObj");
			if(TextUtils.isEmpty(resultobj)){
				return false;
			}else{
				//resultObj 再次解析后 object 为空时视为不可用
				 JSONObject jsObject = new JSONObject(jsonObject.getString("resultObj"));
				 String object = jsObject.getString("object");
				if(TextUtils.isEmpty(object)){
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	/**
	 * 返回的obj 是否不可用
	 * @param json
	 * @return
	 */
	public static boolean isInvalid(String json) {
	    return !isValid(json);
	}
	
	   /**
     * 返回是否成功
     * @param json
     * @return 成功返回true，失败返回false
     */
    public static boolean isSuccessful(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        boolean isSuccess = false;
        try {
            JSONObject jo = new JSONObject(json);
            // A missing result key, or a value that is neither a boolean nor the text true or
            // false, throws and leaves isSuccess false.
            isSuccess = jo.getBoolean("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
	
	public static BaseJsonResult parse(String json){
        // Gson fills the public fields by matching key names; keys absent from the JSON leave the
        // defaults null, false and 0.
        return new Gson().fromJson(json, BaseJsonResult.class);
    }
}
