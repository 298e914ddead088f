package com.Dordara.clinicalguide;

/**
 * Tidies guide text from the server for display: no "null", HTML spaces and escaped line breaks
 * made plain.
 */
public class ReplaceString {

    public static String clinicalguideReolace(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&nbsp;", " ").replace("\\n", "\n").trim();
    }
}
