/*
 * Builds text for display: emptiness checks, HTML highlighting, and SpannableStrings that color or
 * strike through all or part of a string. It also has a character-range test, an extractor for
 * share error messages and a null-to-empty conversion. The color helpers read colors from
 * resources, through ColorUtil or the application instance, or parse a fixed hex value.
 */
package com.Dordara.util;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import com.Dordara.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.ColorUtil;

/**
 * String Utils
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean exitString(String str, String compare) {
        // String.contains throws NullPointerException when str or compare is null.
        if (str.contains(compare)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 高亮标注内容
     *
     * @param originStr
     * @return
     */
    public static Spanned getHighlightHtml(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return null;
        }
        // Removes real line breaks and literal backslash-n sequences, then turns each em pair into
        // a font tag with color #f97d42 so that Html.fromHtml colors the marked terms. Empty input
        // gives null rather than an empty Spanned.
        return Html.fromHtml(originStr.replace("\n", "").replace("\\n", "").replace("<em>", "<font color='#f97d42'>").replace("</em>", "</font>"));
    }

    /**
     * 文字置灰
     *
     * @param blackText just the black Text substring
     * @param originStr origin string
     * @return
     */
    public static SpannableString getTheGreyText(String blackText, String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(blackText)) {
            return new SpannableString(originStr);
        }
        SpannableString spannableString = new SpannableString(originStr);
        // Only the first occurrence is colored: for "abcabc" with "bc", start is 1 and end is 3.
        // end is computed before the check but is used only when start was found.
        int start = originStr.indexOf(blackText);
        int end = blackText.length() + start;
        if (start < 0) {
            return spannableString;
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#a8afba"));
        spannableString.setSpan(colorSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 文献列表items
     *
     * @param spanText
     * @param isRead
     * @return
     */
    public static SpannableString getTextForIsRead(String spanText, boolean isRead) {
        if (TextUtils.isEmpty(spanText)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(spanText);
        // Unread items get the title color and read items the subtitle color, spanning the whole
        // text.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtil.getColor(R.color.item_title_color));
        if (isRead) {
            colorSpan = new ForegroundColorSpan(ColorUtil.getColor(R.color.item_subtitle_color));
        }
        spannableString.setSpan(colorSpan, 0, spanText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getStrikethroughLine(String str) {
        SpannableString spannableString = new SpannableString(str);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //更改划线和文字颜色
                ds.setColor(ContextCompat.getColor(EPocketApplicationDelegate.getInstance(), R.color.item_description_color));
                ds.setStrikeThruText(true);
            }
        };
        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 判断是否包含中文字符
     */
    public static final boolean isChinese(String str) {
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // Returns on the first char in 0x4E00..0x9FBB. Chars are UTF-16 units, so surrogate
            // halves never match.
            if (c >= 0x4e00 && c <= 0x9fbb) {
                return true;
            }
        }
        return false;
    }

    public static String getShareErrorMessage(String source) {
        if (TextUtils.isEmpty(source)) {
            return "分享失败";
        } else {
            // Returns the text after the last full-width colon, so "a：b：reason" gives "reason". No
            // colon, or a colon at the very end, falls back to the fixed message.
            int index = source.lastIndexOf("：");
            if (index == -1) {
                return "分享失败";
            } else {
                return index + 1 < source.length() ? source.substring(index + 1) : "分享失败";
            }
        }
    }

    public static String convertNullToString(String orig){
        if(orig==null){
            return "";
        }else{
            return orig;
        }
    }
}
