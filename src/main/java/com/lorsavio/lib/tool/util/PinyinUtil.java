/*
 * Converts Chinese text to lowercase toneless pinyin with pinyin4j, one character at a time, and
 * derives a single uppercase index letter from the first character for sorting contacts.
 */
package com.lorsavio.lib.tool.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（通讯录排序与索引）
 */
public class PinyinUtil {
    /**
     * Shared by every call after the static block sets it up: lowercase, no tone marks, and ü
     * written as v.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，小写无声调；非汉字原样保留
     */
    public static String getFullPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Characters with no pinyin, such as Latin letters and digits, return null or
                // throw, and both cases fall back to the character itself.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                // 无法转换的字符原样保留
            }
            if (pinyins != null && pinyins.length > 0) {
                // For a character with several readings, only the first one the library returns is
                // used.
                sb.append(pinyins[0]);
            } else {
                // Kept characters are lowercased, so "张三A" gives "zhangsana".
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 首字母索引：大写字母A-Z，其他为#，空名为空串
     */
    public static String getHeader(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Only the first character is converted: "李四" gives "li", so the header is "L"; "1号" gives
        // "1", so the header is "#".
        String pinyin = getFullPinyin(text.substring(0, 1));
        char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return "#";
    }
}
