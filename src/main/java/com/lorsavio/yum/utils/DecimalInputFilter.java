package com.lorsavio.yum.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数输入过滤：小数点后最多保留指定位数（默认2位）
 */
public class DecimalInputFilter implements InputFilter {
    private int decimalDigits = 2;

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        setDecimalDigits(decimalPlaces);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && (result.length() - dot - 1 > decimalDigits || result.indexOf('.', dot + 1) >= 0)) {
            return "";
        }
        return null;
    }
}
