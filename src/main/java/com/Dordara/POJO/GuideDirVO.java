/*
 * Represents one node of a guide's directory tree: a name, level, order, content address, parent
 * link and favourite flag, plus an expanded flag for display. Identity rests on ID alone, since
 * equals and hashCode read nothing else. The 13-argument constructor fills a node from a stored
 * row and turns a null parent or favourite value into -1 or FavType_Null, because those two fields
 * are primitives. The lower-case getters such as getDirname and getParentid return the same fields
 * as their camel-case twins.
 */
package com.Dordara.POJO;

import android.text.TextUtils;

import com.Dordara.DownLoad.StringUtil;

import java.io.Serializable;

/**
 *
 * 指南目录节点
 */
public class GuideDirVO implements Serializable{


	/**
	 * Fixes the serialization stream version so stored nodes read back while this number stays
	 * unchanged.
	 */
	protected static final long serialVersionUID = -3917313240201694878L;
	/**
	 * Favourite states kept in isFavorite: 0 for none, and 1 or 2 for the two favourite kinds; the
	 * getter's rule that any value above 0 means favourite covers both kinds.
	 */
	public static final int FavType_Null = 0, FavType_Direct = 2,FavType_Indirect = 1;
	public static int HasChildNode = 0;
	public static int NOChildNode = 1;
	private String dirName;
	private String contentUrl;
	private Integer dirOrder;
	private Integer dirLevel;
	/**
	 * Display state with no constructor parameter; it starts false and is only changed by
	 * setExpanded.
	 */
	private boolean expanded;
	private String dirType;
	private Integer status;
	private Integer isLink;
	/**
	 * A primitive int starting at -1, so nodes built by the no-arg or ID-only constructor, or from
	 * a row with a null parent, report -1 instead of null.
	 */
	private int parentID = -1;
	private Integer ID;
	private Integer productId;

	private Integer guideID;

	
	private int isFavorite; 

	private Integer articleID;
	
	public GuideDirVO() {
		super();
	}
	
	public GuideDirVO(Integer ID) {
		super();
		this.ID = ID;
	}

	/**
	 * 旧版 ORMLite 库 Guide_Dir 表的一行，参数依列序：ID、目录名、父ID、层级、顺序、内容地址、
	 * 状态(有无子节点)、类型、是否链接、是否收藏、文章ID，再加产品ID和指南ID
	 */
	public GuideDirVO(Integer ID, String dirName, Integer parentID, Integer dirLevel, Integer dirOrder,
			String contentUrl, Integer status, String dirType, Integer isLink, Integer isFavorite,
			Integer articleID, Integer productId, Integer guideID) {
		this(ID);
		this.dirName = dirName;
		// Unboxing a null Integer into this int field would throw a NullPointerException, so null
		// is mapped to -1 first; the favourite assignment below does the same with FavType_Null.
		this.parentID = parentID == null ? -1 : parentID;
		this.dirLevel = dirLevel;
		this.dirOrder = dirOrder;
		this.contentUrl = contentUrl;
		this.status = status;
		this.dirType = dirType;
		this.isLink = isLink;
		this.isFavorite = isFavorite == null ? FavType_Null : isFavorite;
		this.articleID = articleID;
		this.productId = productId;
		this.guideID = guideID;
	}

	/** 旧版调用的字段名 */
	public Integer getId() {
		return ID;
	}
	public String getDirname() {
		return dirName;
	}
	public Integer getDirlevel() {
		return dirLevel;
	}
	public void setDirlevel(Integer dirlevel) {
		dirLevel = dirlevel;
	}
	/**
	 * Boxes the int field, so unlike the other Integer getters this one never returns null.
	 */
	public Integer getParentid() {
		return parentID;
	}
	public Integer getArticleID() {
		return articleID;
	}

	public Integer getID() {
		return ID;
	}
	public void setID(Integer iD) {
		ID = iD;
	}
	public String getDirName() {
		return dirName;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	
	public String getContentUrl() {
		return contentUrl;
	}
	
	/**
	 * A null or empty address comes back as it is; otherwise contentUrl is passed with the words
	 * download and wares to StringUtil.replace, and that result is returned while the stored field
	 * stays unchanged.
	 */
	public String getContentUrlByWares(){
		if(TextUtils.isEmpty(contentUrl)){
			return contentUrl;
		}else{
			return StringUtil.replace("download","wares", contentUrl);
		}
	}
	
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Integer getDirOrder() {
		return dirOrder;
	}

	public void setDirOrder(Integer dirOrder) {
		this.dirOrder = dirOrder;
	}

	public Integer getDirLevel() {
		return dirLevel;
	}

	public void setDirLevel(Integer dirLevel) {
		this.dirLevel = dirLevel;
	}

	public String getDirType() {
		return dirType;
	}

	public void setDirType(String dirType) {
		this.dirType = dirType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsLink() {
		return isLink;
	}

	public void setIsLink(Integer isLink) {
		this.isLink = isLink;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GuideDirVO other = (GuideDirVO) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		return true;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the productId
	 */
	public Integer getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	/**
	 * @return the guideID
	 */
	public Integer getGuideID() {
		return guideID;
	}

	/**
	 * @param guideID
	 *            the guideID to set
	 */
	public void setGuideID(Integer guideID) {
		this.guideID = guideID;
	}

	/**
	 * 是否已收藏
	 * 
	 * @return more then 0 if it is favorite then 0 if it is not favorite
	 */
	public int getIsFavorite() {
		return isFavorite;
	}

	/**
	 * 设置是否收藏
	 * 
	 * @param isFavorite
	 *            more then 0: isFavorite; 0 : not Favorite;
	 */
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

}
