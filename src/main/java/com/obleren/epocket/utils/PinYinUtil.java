/*
 * Turns Chinese text into toneless lower-case pinyin with pinyin4j, using one shared output format
 * set up in the static block. isChinese decides which characters are looked up, and
 * covertCnTextToPinyin walks the text one char at a time.
 */
package com.obleren.epocket.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin (lower case, no tones) of Chinese text, for the offline searches.
 */
public final class PinYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinYinUtil() {
    }

    public static boolean isChinese(char c) {
        // Tests the Han script one UTF-16 char at a time, so characters outside the BMP, which
        // arrive as surrogate halves, never count as Chinese.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * Each Chinese character becomes its first reading; readings are joined by separator, and
     * other characters stay as they are. E.g. "阿司匹林" with "'" gives "a'si'pi'lin".
     */
    public static String covertCnTextToPinyin(String text, String separator) {
        if (text == null) {
            // null gives an empty string instead of an exception.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The separator goes only between two readings in a row, so "维C片" with "'" gives
        // "weiCpian" because the C resets this flag.
        boolean lastWasReading = false;
        for (char c : text.toCharArray()) {
            String[] readings = null;
            if (isChinese(c)) {
                try {
                    // A character with several readings returns several entries, and only the
                    // first is used; a Han character with no entry gives null and is copied
                    // unchanged.
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                if (lastWasReading) {
                    builder.append(separator);
                }
                builder.append(readings[0]);
                lastWasReading = true;
            } else {
                builder.append(c);
                lastWasReading = false;
            }
        }
        return builder.toString();
    }
}
