/*
 * Gson deserializer for banners. It re-parses the element with a new plain Gson, so this adapter
 * is not re-entered, and returns null for a null element.
 */
package com.Dordara.Banner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BannerVODeserializer implements JsonDeserializer<BannerVO> {
    @Override
    public BannerVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	    throws JsonParseException {
	BannerVO objectVO = null;
	if (json != null) {
	    GsonBuilder builder = new GsonBuilder();
	    Gson gson = builder.create();
	    objectVO = gson.fromJson(json, typeOfT);
	}
	return objectVO;
    }

}
