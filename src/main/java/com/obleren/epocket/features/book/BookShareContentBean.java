/*
 * Serializable bundle of the title, text, link, icon and tips used to share a book. All five
 * fields are getter-only strings, each null unless filled.
 */
package com.obleren.epocket.features.book;

import java.io.Serializable;

public class BookShareContentBean implements Serializable {

    private String title;
    private String content;
    private String url;
    private String icon;
    private String tips;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTips() {
        return tips;
    }


}
