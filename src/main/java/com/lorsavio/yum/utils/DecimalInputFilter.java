/*
 * Android input filter that limits decimal input. Rather than inspect the typed characters alone,
 * it rebuilds the text the edit would produce and rejects the edit when that text has a second dot
 * or too many digits after the dot. The limit starts at 2 and can be changed through either
 * setter.
 */
package com.lorsavio.yum.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数输入过滤：只允许一个小数点，小数位数不超过设定值
 */
public class DecimalInputFilter implements InputFilter {

    private int decimalDigits = 2;

    /**
     * 设置允许的小数位数，0表示只能输入整数
     */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * 同 setDecimalDigits
     */
    public void setDecimalPlaces(int decimalPlaces) {
        setDecimalDigits(decimalPlaces);
    }

    /**
     * 拼出输入后的文本，不合规则时拒绝本次输入（返回空串），否则原样接受（返回null）
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" with "4" typed at the end gives "12.34"; the dot is at 2 and 5 - 2
        // - 1 = 2 digits follow, which the default limit allows, while a further "5" would make 3
        // and is rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot < 0) {
            // Text with no dot is always accepted, so the number of integer digits is never
            // limited here.
            return null;
        }
        // A limit of 0 or below rejects any dot at all, so only whole numbers can be entered.
        if (decimalDigits <= 0 || result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > decimalDigits) {
            return "";
        }
        return null;
    }
}
