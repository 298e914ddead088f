/*
 * Holds one book category with its id, name and param string, plus bookCategoryList, a list of
 * child categories of the same type, so categories form a tree of any depth.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;
import java.util.List;

/**
 * 图书分类 (JsonBookServlet m=BookCategoryList); param is the category string of BookListByCategoryID.
 */
public class BookCatalogVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long ID;
	private String categoryName;
	private String param;
	/**
	 * Child categories; null and empty both mean the category is a leaf.
	 */
	private List<BookCatalogVO> bookCategoryList;

	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public List<BookCatalogVO> getBookCategoryList() {
		return bookCategoryList;
	}
	public void setBookCategoryList(List<BookCatalogVO> bookCategoryList) {
		this.bookCategoryList = bookCategoryList;
	}
	/** 是否有子分类 */
	public boolean isHasChild() {
		// Returns false for both a null and an empty list, so callers need no separate null check.
		return bookCategoryList != null && !bookCategoryList.isEmpty();
	}
}
