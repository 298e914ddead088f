/*
 * Maps integer style ids to list-row styles and also carries the request codes 101 to 106 as
 * constants; valueOf(int) turns an id back into its style.
 */
package com.obleren.epocket.features.user.userInfo.model;

import java.io.Serializable;

public enum UserInfoStyleType implements Serializable {
    TWO_TITLE_ONE_DESC(0),
    //左文右图
    LEFT_CONTENT_RIGHT_IMAGE(1),
    TOP_IMAGE_BOTTOM_CONTENT(2),
    BOOK(3),
    VIDEO(4),
    //无图无摘要
    ONLY_TWO_TITLE(5),
    //无图有摘要
    TWO_TITLE_TWO_DESC(6),
    //左文右图-方图
    LEFT_CONTENT_RIGHT_SQUARE_IMAGE(7),
    /**
     * Uses -1, which lies outside the 0 to 7 range of the other styles.
     */
    LEFT_TITLE_RIGHT_COUNT(-1),

    ;

    private int styleId;
    //收藏标志码
    public static final int COLLECT_REQUEST_CODE = 101;

    public static final int ATTENTION_REQUEST_CODE = 102;
    //历史标志码
    public static final int HISTORY_REQUEST_CODE = 103;
    //发布标志码
    public static final int PUBLISH_REQUEST_CODE = 104;
    //个人中心标志码
    public static final int USERINFO_REQUEST_CODE = 105;
    //收藏药典跳转
    public static final int USERINFO_MODIFY_DRUGFAV_CODE = 106;

    public int getStyleId() {
        return styleId;
    }

    /**
     * Changes the id on the shared enum constant itself, which also changes what valueOf(int)
     * matches from then on.
     */
    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    UserInfoStyleType(int styleId) {
        this.styleId = styleId;
    }

    /**
     * Scans values() in order and returns the first match, or null for an unknown id: 7 gives
     * LEFT_CONTENT_RIGHT_SQUARE_IMAGE and 8 gives null.
     */
    public static UserInfoStyleType valueOf(int value) {//从int到enum的转换函数
        for (UserInfoStyleType type : UserInfoStyleType.values()) {
            if (type.styleId == value) {
                return type;
            }
        }
        return null;
    }
}
