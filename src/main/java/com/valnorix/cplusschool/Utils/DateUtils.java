/*
 * Date helpers built on DateFormatter, fixed to the yyyy-MM-dd HH:mm:ss pattern, plus calendar
 * arithmetic in the device's default time zone. dayDiff reads any server date text through
 * DateFormatter.parseText and compares whole calendar days by way of startOfDay.
 */
package com.valnorix.cplusschool.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算：加天数、相差天数、当前日期，及答卷时间的文本
 */
public class DateUtils {

    /** 答卷开始、结束时间的格式 */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 按 pattern 解析；文本为空或不符合格式时返回 null */
    public static Date parse(String text, String pattern) {
        return DateFormatter.parse(text, pattern);
    }

    /** 当前时间按 pattern 输出 */
    public static String formatNow(String pattern) {
        return DateFormatter.formatNow(pattern);
    }

    /** 毫秒时间按 yyyy-MM-dd HH:mm:ss 输出 */
    public static String formatMillis(long millis) {
        // millis counts milliseconds since the epoch and is shown in the default time zone.
        return DateFormatter.format(new Date(millis), DATE_TIME_PATTERN);
    }

    /** 日期按 yyyy-MM-dd HH:mm:ss 输出 */
    public static String formatDate(Date date) {
        return DateFormatter.format(date, DATE_TIME_PATTERN);
    }

    /** date 之后 days 天（可为负）的同一时刻 */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over month and year ends and keeps the time of day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 今天与文本所示日期相差的自然日数：今天为 0，昨天为 1，前天为 2，将来为负；
     * 文本无法识别时返回 -1
     */
    public static int dayDiff(String dateText) {
        Date date = DateFormatter.parseText(dateText);
        if (date == null) {
            return -1;
        }
        // Both sides are cut to midnight first, so only calendar days count: text from yesterday
        // at 23:59, read at 00:01 today, gives 1, not 0.
        Calendar day = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        // 跨夏令时的日子不是整 24 小时，四舍五入到整天
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /** 当前日期 {年, 月(1-12), 日} */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Returns a new Calendar at 00:00:00.000 of the date's day in the default time zone, and
     * leaves the Date passed in unchanged.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
