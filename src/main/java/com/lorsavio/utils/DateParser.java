/*
 * Lenient conversions from text to numbers and epoch milliseconds: integer parses fall back to a
 * double parse and truncate, and null or unparsable text gives 0 instead of an exception.
 */
package com.lorsavio.utils;

import java.util.Date;

/**
 * 文本转数字、日期毫秒。空串、null或无法解析时返回0
 */
public class DateParser {

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Decimals and out-of-range values go through the double parse: "12.7" gives 12,
            // "3000000000" clamps to Integer.MAX_VALUE under Java's narrowing rule, and "abc"
            // gives 0.
            return (int) parseDouble(s);
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    /**
     * 以文本保存的drawable资源id
     */
    public static int getDrawableResId(String text) {
        return parseInt(text);
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) parseDouble(s);
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            double value = Double.parseDouble(text.trim());
            // NaN maps to 0; infinities pass through unchanged.
            return Double.isNaN(value) ? 0 : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        return (float) parseDouble(text);
    }

    /**
     * 输入框里的金额、数量，去掉千分位","后解析
     */
    public static double parseNumber(String text) {
        // E.g. "1,234.5" becomes 1234.5.
        return text == null ? 0 : parseDouble(text.replace(",", ""));
    }

    /**
     * 时间文本转毫秒：纯数字按毫秒，否则按日期时间文本（见DateUtil.parseDate）
     */
    public static long parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        String s = text.trim();
        // Only unsigned digit strings count as milliseconds; a leading sign sends the text to
        // DateUtil.parseDate.
        if (s.matches("\\d+")) {
            return parseLong(s);
        }
        Date date = DateUtil.parseDate(s);
        return date == null ? 0 : date.getTime();
    }

    public static long parseTime(String text) {
        return parse(text);
    }
}
