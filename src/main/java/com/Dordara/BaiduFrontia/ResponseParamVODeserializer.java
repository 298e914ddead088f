/*
 * Gson deserializer for the push response parameters. It parses the element with its own default
 * Gson instance rather than the supplied context, and returns null when the element itself is
 * null.
 */
package com.Dordara.BaiduFrontia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResponseParamVODeserializer implements JsonDeserializer<ResponseParamVO> {
    @Override
    public ResponseParamVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	    throws JsonParseException {

	ResponseParamVO objectVO = null;
	if (json != null) {

	    // The new Gson has no custom adapters registered, so parsing here does not call back into
	    // this deserializer.
	    GsonBuilder builder = new GsonBuilder();
	    Gson gson = builder.create();
	    objectVO = gson.fromJson(json, typeOfT);

	}

	return objectVO;
    }

}
