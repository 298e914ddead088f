/*
 * Holds the text for the feed's bottom row; the getter substitutes a fixed loading message when
 * the text is null or empty.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.text.TextUtils;

/**
 * 首页瀑布流底部
 */
public class Footer {
    String loadingText;

    public String getLoadingText() {
        if (TextUtils.isEmpty(loadingText)) {
            return "数据努力加载中...";
        }
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }
}
