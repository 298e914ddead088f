/*
 * Holds a footer's hint text, and getHintText falls back to a fixed default whenever the stored
 * text is null or empty.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.text.TextUtils;

public class NoMoreFooter {
    String hintText;

    public String getHintText() {
        if(TextUtils.isEmpty(hintText)){
            return "已经全部加载完毕";
        }

        return hintText;
    }

    public void sethintText(String hintText) {
        this.hintText = hintText;
    }
}
