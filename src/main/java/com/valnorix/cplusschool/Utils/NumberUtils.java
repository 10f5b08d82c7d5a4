/*
 * Checks number, phone and email text against precompiled regular expressions and formats decimals
 * for display. Each check trims the text and requires the whole of it to match.
 */
package com.valnorix.cplusschool.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 数字文本的判断与格式化，手机号与邮箱校验
 */
public class NumberUtils {

    /**
     * Digits are required on both sides of a dot, so ".5", "3." and "+3" are rejected while "-3.5"
     * passes.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");

    /** 手机号（1 开头 11 位）或带区号的固话（如 0531-88888888） */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}");

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /** 整数或小数（可带负号）；null 与 "" 不是数字 */
    public static boolean isNumeric(String text) {
        // null returns false instead of throwing, and "" fails the pattern.
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** 至多两位小数，去掉末尾的 0：0.5 → "0.5"，2.0 → "2"，0.2083 → "0.21" */
    public static String formatDecimal(double value) {
        // US symbols keep "." as the decimal separator whatever the device locale.
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // 0.125 is exact in binary, so half-up rounding gives "0.13".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
