/*
 * Formats epoch milliseconds and calendar fields into the fixed date, time and date-time text
 * patterns, and parses such text back into a Date or into milliseconds. Many public methods are
 * plain aliases that delegate to format, getCurrentDate, getPeriodStart or toMillis, so the
 * behaviour lives in a handful of methods. Parsing tries each entry of PARSE_PATTERNS through the
 * strict single-pattern parseDate and stops at the first that consumes the whole text. toMillis
 * turns a failed parse into 0.
 */
package com.lorsavio.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。日期"yyyy-MM-dd"，时间"HH:mm:ss"，日期时间"yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析日期文本时依次尝试的格式
     */
    private static final String[] PARSE_PATTERNS = {
            DATETIME_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN,
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * "HH:mm:ss"
     */
    public static String formatTime(long millis) {
        return format(millis, TIME_PATTERN);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(long millis) {
        return format(millis, DATETIME_PATTERN);
    }

    /**
     * 年、月（0起）、日 -> "yyyy-MM-dd"
     */
    public static String formatDate(int year, int month, int day) {
        // month is 0-based like Calendar.MONTH, hence the +1: (2024, 2, 5) gives "2024-03-05".
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static String getDateStr(int year, int month, int day) {
        return formatDate(year, month, day);
    }

    /**
     * 时、分 -> "HH:mm"
     */
    public static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    /**
     * 时长（毫秒） -> "1h5m30"、"5m30"、"30"，调用处在后面加秒的单位"s"
     */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0. Example: 3,930,000 ms is 3930 s, which gives 1 hour, 330
        // s left, 5 minutes and 30 seconds, so "1h5m30". 330,000 ms gives "5m30", 45,000 ms gives
        // "45", and 3,600,000 ms gives "1h0m0" because inner zero units are kept.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return hours + "h" + minutes + "m" + secs;
        }
        if (minutes > 0) {
            return minutes + "m" + secs;
        }
        return String.valueOf(secs);
    }

    /**
     * 当前日期"yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), DATE_PATTERN);
    }

    public static String getToday() {
        return getCurrentDate();
    }

    public static String getTodayDate() {
        return getCurrentDate();
    }

    public static String today() {
        return getCurrentDate();
    }

    public static String now() {
        return getCurrentDate();
    }

    public static String getCurrentDateStr() {
        return getCurrentDate();
    }

    public static String getCurrentDateString() {
        return getCurrentDate();
    }

    /**
     * 当前时间"HH:mm:ss"
     */
    public static String getCurrentTimeStr() {
        return format(System.currentTimeMillis(), TIME_PATTERN);
    }

    /**
     * 当前日期时间"yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDateTime() {
        return format(System.currentTimeMillis(), DATETIME_PATTERN);
    }

    public static String getDateTime() {
        return getCurrentDateTime();
    }

    /**
     * 首页显示的日期，如"2024年03月05日 星期二"
     */
    public static String getCurrentDateText() {
        // With Locale.CHINA, EEEE produces the Chinese full weekday name.
        return format(System.currentTimeMillis(), "yyyy年MM月dd日 EEEE");
    }

    /**
     * 本月第一天"yyyy-MM-01"：查询区间、流量统计周期的开始
     */
    public static String getPeriodStart() {
        Calendar c = Calendar.getInstance();
        // Only the day is changed; the time of day stays, but the date-only pattern drops it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c.getTimeInMillis(), DATE_PATTERN);
    }

    public static String getStartDate() {
        return getPeriodStart();
    }

    public static String getDefaultStartDate() {
        return getPeriodStart();
    }

    public static String getDefaultStartDateString() {
        return getPeriodStart();
    }

    public static String getRangeStartDate() {
        return getPeriodStart();
    }

    /**
     * 查询区间结束：今天
     */
    public static String getEndDate() {
        return getCurrentDate();
    }

    public static String getDefaultEndDate() {
        return getCurrentDate();
    }

    /**
     * 本月最后一天（日历只显示本月）
     */
    public static String getRangeEndDate() {
        Calendar c = Calendar.getInstance();
        // getActualMaximum depends on the month and year: in February 2024 it is 29, giving
        // "2024-02-29".
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(c.getTimeInMillis(), DATE_PATTERN);
    }

    /**
     * 按格式解析整个文本，失败返回null
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(s, pos);
        // Parsing stops where the pattern ends, so the index check rejects trailing text:
        // "2024-03-05 10:20" under "yyyy-MM-dd" stops at index 10 and yields null. A failed parse
        // returns null as well.
        return pos.getIndex() == s.length() ? date : null;
    }

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"（也认"/"分隔），失败返回null
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Example: "2024/03/05 10:20" fails the first four patterns and is accepted by "yyyy/MM/dd
        // HH:mm".
        for (String pattern : PARSE_PATTERNS) {
            Date date = parseDate(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * 日期文本转毫秒，无法解析时返回0
     */
    public static long toMillis(String text) {
        Date date = parseDate(text);
        // 0 is returned for null or unparseable text as well as for the epoch instant itself.
        return date == null ? 0 : date.getTime();
    }

    public static long parseDateTime(String text) {
        return toMillis(text);
    }

    public static long parseDateTimeMillis(String text) {
        return toMillis(text);
    }

    public static long parseDateToMillis(String text) {
        return toMillis(text);
    }

    public static long parseDateMills(String text) {
        return toMillis(text);
    }
}
