/*
 * Serializable holder for the reply to a check on whether a book or chapter download exists. It
 * has plain fields that are set and read through paired accessors, with no logic or validation, so
 * unset fields keep Java's defaults of 0, false and null.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 * 判断下载图书或章节 是否存在时的 返回类
 * 
 *
 */
public class BookAndItemIsExistVO  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int buyStatus;
	private int downLoadItemId;
	/**
	 * Because this flag and isChecked use the isX naming, their accessors are
	 * isAllPropNull/setAllPropNull and isChecked/setChecked, so bean introspection sees the
	 * properties as allPropNull and checked.
	 */
	private boolean isAllPropNull;
	private boolean isChecked;
	private boolean result;
	private String image;
	private String downloadReason;
	
	
	public int getBuyStatus() {
		return buyStatus;
	}
	public void setBuyStatus(int buyStatus) {
		this.buyStatus = buyStatus;
	}
	public int getDownLoadItemId() {
		return downLoadItemId;
	}
	public void setDownLoadItemId(int downLoadItemId) {
		this.downLoadItemId = downLoadItemId;
	}
	public boolean isAllPropNull() {
		return isAllPropNull;
	}
	public void setAllPropNull(boolean isAllPropNull) {
		this.isAllPropNull = isAllPropNull;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	/**
	 * The method is static, so bean introspection does not treat it as an instance property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getDownloadReason() {
		return downloadReason;
	}
	public void setDownloadReason(String downloadReason) {
		this.downloadReason = downloadReason;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	
	

}
