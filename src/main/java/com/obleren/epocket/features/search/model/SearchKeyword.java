/*
 * Pairs a search keyword with an optional label, and converts between that pair and one string in
 * which the two are joined by "@!". uniteText builds the string and getSearchKeyword parses it
 * back.
 */
package com.obleren.epocket.features.search.model;

import android.text.TextUtils;

import com.Dordara.DownLoad.StringUtil;

import java.io.Serializable;

public class SearchKeyword implements Serializable{
	private String keyword;
	private String label;
	private final static String splitCode = "@!";

	public SearchKeyword(String keyword, String label) {
		this.keyword = keyword;
		this.label = label;
	}
	public SearchKeyword(String keyword) {
		this.keyword = keyword;
		this.label = "";
	}

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * A null or empty label gives the bare keyword with no separator, which parses back as keyword
	 * with an empty label.
	 */
	public String uniteText() {
		if(TextUtils.isEmpty(label)){
			return keyword;
		}else{
			return keyword + splitCode + label;
		}
	}

	public static SearchKeyword getSearchKeyword(String text) {
		String[] split = StringUtil.split(text, splitCode);
		// Any split result other than exactly two parts keeps the whole text as the keyword, with
		// an empty label.
		if (split.length == 2) {
			return new SearchKeyword(split[0], split[1]);
		} else {
			return new SearchKeyword(text);
		}
	}

	/**
	 * @param text 检索关键词
	 * @return 若含标签 返回 检索关键词标签 ； 若无 返回检索关键词
	 */
	public static String getSearchKeywordText(String text){
		SearchKeyword word = getSearchKeyword(text);
		// For a labelled text, keyword and label come back joined by a space in place of "@!".
		return TextUtils.isEmpty(word.label)?word.keyword:word.keyword+" "+word.label;
	}
}
