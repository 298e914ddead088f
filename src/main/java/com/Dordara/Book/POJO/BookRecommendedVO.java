/*
 * Serializable holder for one entry of the book recommendation reply. It has the same
 * getter/setter shape as BookIntroduceVO but no introduce text, and it has no behaviour, so unset
 * fields stay null, 0 or 0L.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 * 图书推荐接口 返回数据类
 * 
 *
 */
public class BookRecommendedVO  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long ID;
	private String author;
	private String cnTitle;
	private String coverImage;
	/**
	 * The price is text, so any numeric use needs parsing by the caller.
	 */
	private String cuPrice;
	private String enTitle;
	private String ver;
	/**
	 * payType is 0 until setPayType is called.
	 */
	private int payType;
	
	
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
	public String getCoverImage() {
		return coverImage;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	
	
	
	

}
