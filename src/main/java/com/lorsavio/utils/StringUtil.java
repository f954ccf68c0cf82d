/*
 * Static string helpers used across the app: null and blank tests, URL joining and
 * percent-encoding, query strings built from a fastjson object, random 32-hex ids, MD5 hex
 * digests, decimal rounding, and two Android InputFilters. Many public methods are one-line
 * aliases that forward to a single implementation: joinUrl, generateId, toQueryString, the two
 * encode overloads, formatDecimal or getInputFilter. Behaviour changes therefore belong in those
 * targets. The class holds no state, and every method is static and independent.
 */
package com.lorsavio.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

/**
 * 字符串工具：判空、拼接地址、生成guid、输入过滤、数字格式化
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        // trim() strips only characters up to U+0020, so "  \t" counts as blank but a non-breaking
        // space U+00A0 does not.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 空串或者文字"null"（数据库/接口把null写成了字符串）
     */
    public static boolean isEmptyOrNull(String str) {
        // isEmpty runs first, so trim() never sees null; " NULL " counts as the text null.
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * "true"、"1"、Boolean.TRUE 为真
     */
    public static boolean isTrue(Object value) {
        if (value == null) {
            return false;
        }
        // Any object is judged by its trimmed toString text, so Boolean.TRUE, "TRUE", " 1 " and
        // Integer 1 are true, while "yes" or 2 are false.
        String s = value.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /**
     * 拼接地址：base与path之间只留一个"/"；base以"?"、"&"、"="结尾时直接相连（参数拼接）
     */
    public static String joinUrl(String base, String path) {
        // A null or empty base returns path as it is, with null turned into "", and no slash is
        // added.
        if (isEmpty(base)) {
            return path == null ? "" : path;
        }
        if (isEmpty(path)) {
            return base;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        // A base ending in "?", "&" or "=" is followed by a parameter, so nothing is inserted:
        // "a?id=" with "5" gives "a?id=5".
        if (baseSlash || pathSlash || base.endsWith("?") || base.endsWith("&") || base.endsWith("=")) {
            return base + path;
        }
        return base + "/" + path;
    }

    public static String concatUrl(String base, String path) {
        return joinUrl(base, path);
    }

    public static String concat(String base, String path) {
        return joinUrl(base, path);
    }

    public static String combineUrl(String base, String path) {
        return joinUrl(base, path);
    }

    /**
     * 生成32位无"-"的guid
     */
    public static String generateId() {
        // The 36-character UUID loses its four hyphens, leaving 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getGuid() {
        return generateId();
    }

    public static String getUniqueId() {
        return generateId();
    }

    public static String generateGuid() {
        return generateId();
    }

    public static String generateUniqueId() {
        return generateId();
    }

    public static String newUuid() {
        return generateId();
    }

    public static String randomId() {
        return generateId();
    }

    public static String uniqueName() {
        return generateId();
    }

    public static String createUniqueName() {
        return generateId();
    }

    public static String createGuid() {
        return generateId();
    }

    /**
     * JSONObject转为"?k1=v1&k2=v2"，值按UTF-8编码，null值为空串
     */
    public static String toQueryString(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The first entry gets "?" and later ones "&", so {a:1, b:"x y"} gives
                // "?a=1&b=x+y", because URLEncoder writes a space as "+". Keys are appended as
                // they are and only values are encoded. Null or empty params give "", and the
                // order follows the JSONObject's entrySet.
                sb.append(sb.length() == 0 ? "?" : "&");
                Object value = entry.getValue();
                try {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    public static String toUrlParams(JSONObject params) {
        return toQueryString(params);
    }

    /**
     * 地址编码：只编码非ASCII字符和空格，保留地址中的"/"、"?"、"&"、"="等
     */
    public static String encode(String url, String charset) {
        if (url == null) {
            return null;
        }
        // Only spaces and characters above 0x7f are encoded; every ASCII character, including "%",
        // "/", "?" and "#", is copied, so existing %XX sequences stay as they are.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                // A space becomes "%20" rather than URLEncoder's "+", which is the form used in a
                // URL path.
                sb.append("%20");
            } else if (c > 0x7f) {
                int end = i + 1;
                // A high surrogate is encoded together with the char after it, so a supplementary
                // character becomes one complete byte sequence; a high surrogate at the very end
                // is encoded alone.
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), charset));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name leaves the character unencoded instead of failing
                    // the whole URL.
                    sb.append(url, i, end);
                }
                // Setting i to end - 1 lets the loop's i++ land on the first char after the
                // encoded unit.
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String encodeUrl(String url, String charset) {
        return encode(url, charset);
    }

    /**
     * 摘要编码（MD5，32位小写十六进制）
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The digest covers the UTF-8 bytes, and its 16 bytes become 32 hex digits; b & 0xff
            // with "%02x" keeps leading zeros and avoids sign extension, so -1 gives "ff" and 5
            // gives "05".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 密码加密后传输
     */
    public static String encrypt(String str) {
        // Returns the same MD5 hex as encode(String).
        return encode(str);
    }

    /**
     * 由地址生成缓存文件名
     */
    public static String toFileName(String url) {
        // The MD5 hex gives every URL a fixed 32-character name with no path separators.
        return encode(url);
    }

    /**
     * 保留scale位小数（四舍五入）
     */
    public static String formatDecimal(double value, int scale) {
        // Going through Double.toString keeps the short decimal form. For example, 2.675 at scale
        // 2 rounds HALF_UP to "2.68", whereas new BigDecimal(2.675) holds 2.67499… and would give
        // "2.67". toPlainString avoids output such as "1E+3".
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 文本数字保留scale位小数，不是数字时原样返回
     */
    public static String formatDecimal(String value, int scale) {
        try {
            // Null, blank or non-numeric text throws inside the try and comes back unchanged: "
            // 3.14159 " at scale 2 gives "3.14", "abc" stays "abc", and null stays null.
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    public static String formatNumber(double value, int scale) {
        return formatDecimal(value, scale);
    }

    /**
     * 输入过滤：不允许输入表情符号
     */
    public static InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // sb stays null until the first emoji, and a null return makes the framework
                // accept the source unchanged. The first emoji copies everything before it into
                // sb, and after that only non-emoji code points are appended.
                StringBuilder sb = null;
                for (int i = start; i < end; ) {
                    // Stepping by code point keeps a surrogate pair together, so a two-char emoji
                    // is tested as one value.
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.appendCodePoint(cp);
                    }
                    i += len;
                }
                // If every code point was an emoji, the empty builder blocks the whole insertion.
                return sb;
            }
        };
    }

    public static InputFilter createInputFilter() {
        return getInputFilter();
    }

    public static InputFilter createTextFilter() {
        return getInputFilter();
    }

    public static InputFilter getCharFilter() {
        return getInputFilter();
    }

    /**
     * 密码输入过滤：只允许字母、数字和英文符号
     */
    public static InputFilter getPasswordInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only printable ASCII from 0x21 to 0x7E is kept, so spaces, tabs, Chinese
                // characters and emoji are dropped; typing "ab c" keeps "abc".
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c > 0x20 && c < 0x7f) {
                        sb.append(c);
                    } else {
                        changed = true;
                    }
                }
                // Returning null when nothing was dropped keeps the original source and its spans.
                return changed ? sb : null;
            }
        };
    }

    /**
     * Besides the pictograph blocks, the selector, joiner and keycap code points are rejected too,
     * so no leftover pieces of a multi-part emoji sequence get through.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // 表情、符号、交通、补充符号
                || (cp >= 0x2600 && cp <= 0x27BF)  // 杂项符号、装饰符号
                || (cp >= 0xFE00 && cp <= 0xFE0F)  // 变体选择符
                || cp == 0x200D || cp == 0x20E3
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }
}
