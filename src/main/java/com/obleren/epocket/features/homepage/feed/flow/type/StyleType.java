/*
 * Numbers the layout styles a feed element can use, with a reverse lookup from number to constant.
 */
package com.obleren.epocket.features.homepage.feed.flow.type;

import java.io.Serializable;

public enum StyleType implements Serializable {


    PURE_TEXT(0),
    LEFT_TEXT_RIGHT_IMAGE(1),
    TOP_IMAGE_BOTTOM_TEXT(2),
    LEFT_TEXT_RIGHT_BOOK(3),
    LEFT_TEXT_RIGHT_VIDEO(4),
    PURE_TEXT_ONLY_DOUBLE_ROW_TITLE(5),//（标题约2栏模式）
    PURE_TEXT_DOUBLE_ROW_TITLE_AND_DESCRIPTION(6),//（标题约摘要2栏模式）
    LEFT_TEXT_RIGHT_SQUARE_IMAGE(7),//（左侧文本标题、右侧方形图片）
    TRIPLE_IMAGE(8),
    ;

    /**
     * Overloads the built-in valueOf(String) with a linear search by styleId. It returns null,
     * rather than throwing, when no constant has that id.
     */
    public static StyleType valueOf(int id) {
        for(StyleType s: StyleType.values()){
            if(s.styleId == id)
                return s;
        }
        return null;
    }

    private int styleId;

    StyleType(int id){
        this.styleId = id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
