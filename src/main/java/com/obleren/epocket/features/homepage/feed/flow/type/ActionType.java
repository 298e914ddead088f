/*
 * Maps action name strings to the kinds of navigation a feed element can trigger, with a lookup
 * from name to constant.
 */
package com.obleren.epocket.features.homepage.feed.flow.type;

import android.text.TextUtils;

import java.io.Serializable;

public enum ActionType implements Serializable {

    GUIDE("guide"),//跳转到引导页
    BOOK("book"),//阅读书籍
    BOOKS("books"),//进入整书栏目
    BOOK_HOME("bookHome"),

    LITERATURE("literature"),
    URL_INNER("URL_INNER"),//进入内部页面
    CIRCLE("circle"),
    WEB("web")//跳转到URL
    ;

    private String actionName;

    /**
     * Exact, case-sensitive match on actionName. It returns null for null or empty input and for
     * names with no constant, so callers must handle null.
     */
    public static ActionType valueOfActionName(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return null;
        }
        for (ActionType type : ActionType.values()) {
            if (type.actionName.equals(actionName)) {
                return type;
            }
        }
        return null;
    }

    ActionType(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
