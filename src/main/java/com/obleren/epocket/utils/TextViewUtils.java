package com.obleren.epocket.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {

    private TextViewUtils() {
    }

    /** Shows text in view, or hides the view when there is no text. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
