/*
 * Converts between Date and text with SimpleDateFormat patterns, and adds a tolerant reader for
 * server date text. Each call builds its own SimpleDateFormat, since that class keeps mutable
 * state while parsing. Failed parses come back as null or as the original text, never as an
 * exception. DateUtils builds on parse, format and parseText.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与文本互转（格式为 SimpleDateFormat 模式，如 "yyyy-MM-dd HH:mm"）
 */
public class DateFormatter {

    /** 服务端日期文本常见的格式，按从长到短依次尝试 */
    private static final String[] TEXT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy.MM.dd HH:mm", "yyyy.MM.dd"};

    /** 按 pattern 解析；文本为空或不符合格式时返回 null */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            // Keeps SimpleDateFormat's default lenient mode, unlike parseText, so out-of-range
            // fields roll over into the next unit instead of failing. parse(String) also accepts
            // text that only starts with a match.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 日期为 null 时返回 "" */
    public static String format(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把服务端给的日期文本（如 "2020-05-01 10:30:00"，或毫秒数）改写成 pattern 格式；
     * 无法识别时原样返回
     */
    public static String format(String text, String pattern) {
        Date date = parseText(text);
        // A null text comes back as "" and any unreadable text comes back unchanged, so callers
        // can show the result directly.
        return date == null ? (text == null ? "" : text) : format(date, pattern);
    }

    /** 当前时间按 pattern 输出 */
    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * 文本按 pattern 解析后在 field（Calendar 字段）上加 amount，再按 pattern 输出；
     * 文本无法解析时原样返回
     */
    public static String addTime(String text, String pattern, int field, int amount) {
        Date date = parse(text, pattern);
        if (date == null) {
            // Unparseable text, including null, is returned as it is.
            return text;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries overflow into larger fields: "23:30" with pattern "HH:mm", field
        // HOUR_OF_DAY and amount 1 gives "00:30".
        calendar.add(field, amount);
        return format(calendar.getTime(), pattern);
    }

    /** end 减 start 的整分钟数（参数为毫秒） */
    public static int diffMinutes(long endMillis, long startMillis) {
        // Integer division truncates toward zero, so 150000 ms gives 2 and -90000 ms gives -1.
        return (int) ((endMillis - startMillis) / (60 * 1000L));
    }

    /** 依次用常见格式解析日期文本，全数字的按毫秒数处理 */
    static Date parseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // Any run of ten or more digits is taken as milliseconds since the epoch.
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        // The order of TEXT_PATTERNS matters. parse accepts a leading match and ignores the rest,
        // so trying "yyyy-MM-dd" before the longer forms would read a full date-time and drop its
        // time.
        for (String pattern : TEXT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict mode rejects out-of-range values such as minute 75, so such text falls
            // through to the next pattern or to null.
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // 换下一个格式
            }
        }
        return null;
    }
}
