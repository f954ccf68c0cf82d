/*
 * Renders a value as a yyyy-MM-dd date string. Date and Long values are formatted, digit strings
 * are read as epoch milliseconds, and any other value is shown as its toString.
 */
package com.lorsavio.lib.component.render;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期渲染：Date或毫秒数显示为yyyy-MM-dd，其它值原样显示
 */
public class FormDateRender implements IRenderFunction {
    private static final long serialVersionUID = 1L;

    @Override
    public void render(ContentSetter contentSetter, Object value) {
        if (contentSetter == null) {
            return;
        }
        // A new formatter is created on every call, so no formatter instance is shared between
        // calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof Date) {
            text = format.format((Date) value);
        } else if (value instanceof Long) {
            text = format.format(new Date((Long) value));
        } else {
            String s = value.toString();
            // Ten or more digits count as milliseconds; "20240101" has eight digits and is shown
            // as-is. A digit string too long for a long makes parseLong throw.
            text = s.matches("\\d{10,}") ? format.format(new Date(Long.parseLong(s))) : s;
        }
        contentSetter.setContent(text);
    }
}
