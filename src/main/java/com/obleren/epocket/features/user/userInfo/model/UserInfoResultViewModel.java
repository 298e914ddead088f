/*
 * Extends a result bean with display and context fields such as item type, source page, keyword
 * and label, plus read, offline and search flags. It can be built empty or from an existing bean.
 * In the second case it copies the bean's listed properties, and the extra fields are set one by
 * one afterwards.
 */
package com.obleren.epocket.features.user.userInfo.model;

import android.text.TextUtils;

public class UserInfoResultViewModel extends UserInfoResultBean {
    /**
     * Fixed source-page strings, one for each of the four list pages named by these constants.
     */
    public static final String SOURCE_COLLECT = "收藏列表页";
    public static final String SOURCE_ATTENTION = "关注列表页";
    public static final String SOURCE_HISTORY = "历史列表页";
    public static final String SOURCE_PUBLISH = "发布列表页";
    private String itemType;
    private String sourcePage;
    private String keyword;
    private boolean isOffline;
    private String label;
    private boolean isRead;
    private String version;
    private boolean isAllSearch;
    private boolean isGuideDetailRecommend;

    public UserInfoResultViewModel() {
        super();
    }

    /**
     * Copies eighteen bean properties through the setters. The fields declared in this class stay
     * at their defaults, null or false, until they are set, and any bean property not listed here
     * is left unset.
     */
    public UserInfoResultViewModel(UserInfoResultBean bean) {
        super();
        setId(bean.getId());
        setTitle(bean.getTitle());
        setStatistics(bean.getStatistics());
        setTime(bean.getTime());
        setPublisher(bean.getPublisher());
        setTag(bean.getTag());
        setUrl(bean.getUrl());
        setPicUrl(bean.getPicUrl());
        setReward(bean.isReward());
        setStyle(bean.getStyle());
        setAction(bean.getAction());
        setActionData(bean.getActionData());
        setActionType(bean.getActionType());
        setAuthor(bean.getAuthor());
        setVideoConsumeTime(bean.getVideoConsumeTime());
        setName(bean.getName());
        setCount(bean.getCount());
        setCollectStatus(bean.isCollectStatus());
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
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

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null and empty input are both stored as "", so once setLabel has run, getLabel never returns
     * null; for example, setLabel(null) followed by getLabel() gives "". Before any call the field
     * is still null.
     */
    public void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isAllSearch() {
        return isAllSearch;
    }

    public void setAllSearch(boolean allSearch) {
        isAllSearch = allSearch;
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
