/*
 * Turns score data delivered as JSON arrays into typed lists with Gson, in two pairs of methods:
 * one pair builds ScoreInfoVO lists, the other ScoreMessageVO lists. Each String overload parses
 * text into a JSONArray through JSONDataUtils and hands it to its JSONArray overload. That
 * overload writes the array back to text and lets Gson fill an ArrayList of the target type. The
 * shared instance is created lazily on the first getInstance call.
 */
package com.Dordara.Score;

import com.AlvaTor.JSONDataUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ScoreUtil {

	public static ScoreUtil	scoreUtil	= null;

	public static ScoreUtil getInstance()
	{
		// The instance is built on the first call, and every later call returns that same object.
		if (scoreUtil == null)
		{
			scoreUtil = new ScoreUtil();
		}
		return scoreUtil;

	}

	/**
	 * 获取积分对象
	 */
	public List<ScoreInfoVO> getAppInfoList(String jsonStr)
	{
		JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonStr);
		return getAppInfoList(jsons);
	}

	/**
	 * 获取积分对象数组
	 */
	public List<ScoreInfoVO> getAppInfoList(JSONArray jsons)
	{

		List<ScoreInfoVO> listdata = new ArrayList<ScoreInfoVO>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds ScoreInfoVO objects instead of generic maps.
		Type listType = new TypeToken<ArrayList<ScoreInfoVO>>()
		{
		}.getType();
		// The array is turned back into JSON text because Gson reads strings here, not JSONArray
		// objects.
		listdata = gson.fromJson(jsons.toString(), listType);
		return listdata;

	}
	/**
	 * 获取积分消息对象
	 */
	public List<ScoreMessageVO> getScoreMessageList(String jsonStr)
	{
		JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonStr);
		return getScoreMessageList(jsons);
	}
	
	/**
	 * 获取积分消息对象数组
	 */
	public List<ScoreMessageVO> getScoreMessageList(JSONArray jsons)
	{
		
		List<ScoreMessageVO> listdata = new ArrayList<ScoreMessageVO>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous subclass keeps the ScoreMessageVO element type for Gson at runtime.
		Type listType = new TypeToken<ArrayList<ScoreMessageVO>>()
		{
		}.getType();
		listdata = gson.fromJson(jsons.toString(), listType);
		return listdata;
		
	}
}
