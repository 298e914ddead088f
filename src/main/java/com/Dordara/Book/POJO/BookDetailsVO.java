/*
 * Serializable holder for the book-information reply, the widest of these book value classes. It
 * carries bibliographic text, price strings, flags and purchase ints, each with a paired getter
 * and setter and no validation, plus a toString that prints the state. Prices, word count, size
 * and publication date are stored as strings, so no parsing, arithmetic or date handling happens
 * here, and whatever text is set comes back unchanged.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 *图书信息接口 返回类
 * 
 */
public class BookDetailsVO  implements Serializable{
	/**
	 * The explicit ID stops deserialization from failing on a recomputed ID when members are
	 * added, but removing or retyping fields can still break compatibility with stored or sent
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private String ISBN;
	private String author;
	private String bookDir;
	private String cnTitle;
	/**
	 * cuPrice and orgPrice are both strings, so comparing or summing them needs parsing by the
	 * caller.
	 */
	private String cuPrice;
	private String enTitle;
	private String introduce;
	/**
	 * The isX names give accessors such as isAllPropNull/setAllPropNull, which bean introspection
	 * maps to the properties allPropNull and checked rather than isAllPropNull and isChecked.
	 */
	private boolean isAllPropNull;
	private boolean isChecked;
	private String language;
	private String orgPrice;
	private String press;
	private String subTitle;
	private String translator;
	private String ver;
	private String wordCount;
	private String writeType;
	/**
	 * The publication date is free text, and no format is enforced.
	 */
	private String pubDate;
	private String coverImage;
	private int buyStatus;
	private String size;
	private String editor;
	/**
	 * payType stays 0 until setPayType is called, and it appears neither in toString nor in any
	 * derived value here.
	 */
	private int payType;
	
	

	/**
	 * Prints every field except payType. pubDate is read through getPubDate, which returns the
	 * same field.
	 */
	@Override
	public String toString() {
		return "BookDetailsVO [ID=" + ID + ", ISBN=" + ISBN + ", author="
				+ author + ", bookDir=" + bookDir + ", buyStatus=" + buyStatus
				+ ", cnTitle=" + cnTitle + ", coverImage=" + coverImage
				+ ", cuPrice=" + cuPrice + ", editor=" + editor + ", enTitle="
				+ enTitle + ", introduce=" + introduce + ", isAllPropNull="
				+ isAllPropNull + ", isChecked=" + isChecked + ", language="
				+ language + ", orgPrice=" + orgPrice + ", press=" + press
				+ ", pubDate=" + getPubDate() + ", size=" + size + ", subTitle="
				+ subTitle + ", translator=" + translator + ", ver=" + ver
				+ ", wordCount=" + wordCount + ", writeType=" + writeType + "]";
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
	public String getISBN() {
		return ISBN;
	}
	public void setISBN(String iSBN) {
		ISBN = iSBN;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getBookDir() {
		return bookDir;
	}
	public void setBookDir(String bookDir) {
		this.bookDir = bookDir;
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
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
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
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getOrgPrice() {
		return orgPrice;
	}
	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}
	public String getPress() {
		return press;
	}
	public void setPress(String press) {
		this.press = press;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTranslator() {
		return translator;
	}
	public void setTranslator(String translator) {
		this.translator = translator;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getWordCount() {
		return wordCount;
	}
	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}
	public String getWriteType() {
		return writeType;
	}
	public void setWriteType(String writeType) {
		this.writeType = writeType;
	}
	/**
	 * The method is static, so introspection does not expose it as an instance property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getBuyStatus() {
		return buyStatus;
	}
	public void setBuyStatus(int buyStatus) {
		this.buyStatus = buyStatus;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	
	

}
