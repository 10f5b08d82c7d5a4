/*
 * Provides a blank check in which whitespace-only text counts as empty, unlike TextUtils.isEmpty.
 */
package com.valnorix.cplusschool.Utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /** null、"" 或只有空白 */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
