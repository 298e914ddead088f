/*
 * Holds the share title, text, link and image URL for one book. Here the book id is an int, while
 * the other book beans keep it as a string.
 */
package com.obleren.epocket.features.book.buy.purchase;

import java.io.Serializable;

public class BookPaidShare implements Serializable {

    private int bookId;
    private String title;
    private String content;
    private String url;
    private String imgUrl;

    public int getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }


}
