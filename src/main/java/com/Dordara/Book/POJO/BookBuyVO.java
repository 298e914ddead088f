/*
 * Serializable holder for the reply of the single-book download call. Fields are filled through
 * setters and read back through getters, and toString prints them as text. getUrlTag builds a
 * download URL from the shared host constant and the current ID, so setID must be called before
 * the URL names a real book.
 */
package com.Dordara.Book.POJO;

import com.obleren.epocket.constants.HttpConstants;
import java.io.Serializable;

/**
 * 单本图书下载接口的 返回类
 * 
 *
 */
public class BookBuyVO  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int ID;
	private String author;
	private int buyStatus;
	private String cnTitle;
	private String cuPrice;
	private String enTitle;
	private String introduce;
	private int payType;
	private boolean isAllPropNull;
	private boolean isChecked;
	private String ver;
	private String coverImage;
	
	/**
	 * Prints every field except payType, with ID first and the rest in alphabetical order rather
	 * than declaration order.
	 */
	@Override
	public String toString() {
		return "BookBuyVO [ID=" + ID + ", author=" + author + ", buyStatus="
				+ buyStatus + ", cnTitle=" + cnTitle + ", coverImage="
				+ coverImage + ", cuPrice=" + cuPrice + ", enTitle=" + enTitle
				+ ", introduce=" + introduce + ", isAllPropNull="
				+ isAllPropNull + ", isChecked=" + isChecked + ", ver=" + ver
				+ "]";
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getBuyStatus() {
		return buyStatus;
	}
	public void setBuyStatus(int buyStatus) {
		this.buyStatus = buyStatus;
	}
	public String getCnTitle() {
		return cnTitle;
	}
	public void setCnTitle(String cnTitle) {
		this.cnTitle = cnTitle;
	}
	public String getCuPrice() {
		return cuPrice;
	}
	public void setCuPrice(String cuPrice) {
		this.cuPrice = cuPrice;
	}
	public String getEnTitle() {
		return enTitle;
	}
	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	/**
	 * There is no backing field: the URL is rebuilt on each call from
	 * HttpConstants.DEFAULT_HOST_URL and fixed query parameters, with the ID appended. For
	 * example, an ID of 42 makes the string end in &bookid=42, and an unset ID gives &bookid=0.
	 * Bean introspection treats this getter as a read-only property named urlTag.
	 */
	public String getUrlTag() {
		return HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemBookPacket&downloadFileType=book&systemId=3&bookid="+getID();
	}
	

}
