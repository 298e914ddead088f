/*
 * Deserializes one DownLoadClassVO by passing the element to a fresh default Gson, which fills
 * fields by name, including the nested "list" of child classes.
 */
package com.Dordara.DownCenter.POJO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 分类文件反序列化器
 */
public class DownLoadClassDeserializer implements JsonDeserializer<DownLoadClassVO> {

	public DownLoadClassVO deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		DownLoadClassVO downLoadClassVO = null;
		if(json!=null){
			  GsonBuilder gsonBuilder =  new GsonBuilder();
			  Gson gson = gsonBuilder.create();
			    // The fresh Gson has no deserializer registered, so this call does not recurse
			    // back into this method.
			    downLoadClassVO = gson.fromJson(json, typeOfT);
		}
		return downLoadClassVO;
	}

}
