/*
 * Turns JSON into a GuideDirVO using a plain Gson instance built on each call, so fields map by
 * Gson's default reflection and a null element gives null.
 */
package com.Dordara.POJO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GuideDirVODeserializer implements JsonDeserializer<GuideDirVO> {

	@Override
	public GuideDirVO deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		if (json != null) {
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(json, typeOfT);
		}
		return null;
	}
}
