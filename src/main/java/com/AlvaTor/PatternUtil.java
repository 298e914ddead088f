/*
 * Checks input strings against fixed patterns through one shared instance; null input fails each
 * check.
 */
package com.AlvaTor;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class PatternUtil {

    private static final PatternUtil instance = new PatternUtil();
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** 医师资格证书编码：15 位数字 */
    private static final Pattern DOCTOR_LICENCE = Pattern.compile("\\d{15}");

    public static PatternUtil getInstance() {
        return instance;
    }

    public boolean checkContainChinese(String text) {
        // find() succeeds on any single matching character, so "abc中" is true.
        return text != null && CHINESE.matcher(text).find();
    }

    public boolean checkDoctorLicenceStr(String text) {
        // Trims first, then the whole remaining text must be exactly 15 digits.
        return text != null && DOCTOR_LICENCE.matcher(text.trim()).matches();
    }
}
