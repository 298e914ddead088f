/*
 * Adds search context and display state to a search result: the keyword and label searched,
 * offline, read and all-search flags, a version string, and a guide-detail-recommend flag. A model
 * built from an existing SearchResultBean copies that bean's content fields and takes the version
 * from its own argument. The context fields and flags other than version are then set through
 * their own setters.
 */
package com.obleren.epocket.features.search.model;

import android.text.TextUtils;

public class SearchResultViewModel extends SearchResultBean {
	
	
	private String keyword;//搜索关键字
	private boolean isOffline;//是否离线搜索
	private String label;//搜索结果标签
	private boolean isRead;//是否已读
	private boolean isAllSearch;//是否全部搜索
	private String version;
	private boolean isGuideDetailRecommend;

	
	public SearchResultViewModel() {
		super();
	}
	
	/**
	 * Copies fields from oldData one setter at a time. Any SearchResultBean field not named here
	 * is not carried over, so a field added to the bean must also be added to this list.
	 */
	public SearchResultViewModel(SearchResultBean oldData,String version) {
		setId(oldData.getId());
		setTitle(oldData.getTitle());
		setIntroduce(oldData.getIntroduce());
		setTime(oldData.getTime());
		setPublisher(oldData.getPublisher());
		setImageUrl(oldData.getImageUrl());
		setNumber(oldData.getNumber());
		setAuthor(oldData.getAuthor());
		setStyle(oldData.getStyle());
		setAction(oldData.getAction());
		setSdType(oldData.getSdType());
		setDrugType(oldData.getDrugType());
		setShareUid(oldData.getShareUid());
		setProfessionalTitle(oldData.getProfessionalTitle());
		setHospital(oldData.getHospital());
		setQuanUrl(oldData.getQuanUrl());
		setGroup(oldData.getGroup());
		setTag(oldData.getTag());
		setLink(oldData.getLink());
		// The version comes from the argument rather than from oldData.
		setVersion(version);
		setTagColor(oldData.getTagColor());
		setSciif(oldData.getSciif());
		setSubscribeNum(oldData.getSubscribeNum());
		setAd(oldData.isAd());
		setIsRecommend(oldData.getIsRecommend());
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A null or empty label is stored as "", so once this setter has run, getLabel returns a
	 * non-null string.
	 */
	public void setLabel(String label) {
		if(TextUtils.isEmpty(label)){
			this.label = "";
		}else {
			this.label = label;
		}
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isAllSearch() {
		return isAllSearch;
	}

	public void setAllSearch(boolean isAllSearch) {
		this.isAllSearch = isAllSearch;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isGuideDetailRecommend() {
		return isGuideDetailRecommend;
	}

	public void setGuideDetailRecommend(boolean guideDetailRecommend) {
		isGuideDetailRecommend = guideDetailRecommend;
	}

}
