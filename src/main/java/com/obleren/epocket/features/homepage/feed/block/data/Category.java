package com.obleren.epocket.features.homepage.feed.block.data;

import com.obleren.epocket.features.book.category.BookTypeBean;

import java.io.Serializable;

/**
 * A department of interest as the book home gives it (first and second level), with the book
 * type picked on the book home.
 */
public class Category implements Serializable {

    private String categoryName;
    private DepartmentLevelBean firstLevel;
    private DepartmentLevelBean secondLevel;
    private BookTypeBean bookType;

    public String getCategoryName() {
        return categoryName;
    }

    public DepartmentLevelBean getFirstLevel() {
        return firstLevel;
    }

    public DepartmentLevelBean getSecondLevel() {
        return secondLevel;
    }

    public BookTypeBean getBookType() {
        return bookType;
    }

    public void setBookType(BookTypeBean bookType) {
        this.bookType = bookType;
    }

    public static class DepartmentLevelBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
