/*
 * Holds the data for one list row: an id, a title, state text, explanatory text, an icon resource
 * and how the row's right side is shown.
 */
package com.Dordara.more;

/**
 * "更多"等列表的一行：标题、状态、说明、左侧图标，右侧显示箭头或开关
 */
public class TypeBean {

	/**
	 * pic and slipButton are the two right-side forms; showType stays null until it is set.
	 */
	public enum ItemShowType {
		pic, slipButton
	}

	private int id;
	private String name;
	private String state;
	private String referInfo;
	/**
	 * This is zero until set, and zero is never a valid resource id.
	 */
	private int imageResource;
	private ItemShowType showType;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReferInfo() {
		return referInfo;
	}
	public void setReferInfo(String referInfo) {
		this.referInfo = referInfo;
	}
	public int getImageResource() {
		return imageResource;
	}
	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
	public ItemShowType getShowType() {
		return showType;
	}
	public void setShowType(ItemShowType showType) {
		this.showType = showType;
	}
}
