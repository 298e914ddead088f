/*
 * Serializable holder for one recommended book, with paired accessors and no logic beyond Java's
 * defaults. Unlike BookBuyVO, its ID is a long, and it has no flags, no buyStatus and no derived
 * URL.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 * 单本推荐图书 返回类
 * 
 *
 */
public class BookIntroduceVO  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The ID is a long, so copying it into an int-ID class such as BookBuyVO needs a narrowing
	 * cast.
	 */
	private long ID;
	private String author;
	private String cnTitle;
	private String cuPrice;
	private String enTitle;
	private String introduce;
	private String ver;
	private int payType;
	private String coverImage;
	
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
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
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	/**
	 * This static accessor is not an instance property for bean introspection.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	
	
	

}
