/*
 * Date item that picks and shows dates in one format and can return them in another. Its own Type
 * constants map by name onto DateTimeSelectionView.Type, and getDateStr uses the submit format
 * when one is set. setReadOnly disables the value text view.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorsavio.lib.component.view.DateSelectView;
import com.lorsavio.lib.component.view.DateTimeSelectionView;

/**
 * 表单日期项：标题、必填标记和日期选择；显示格式与提交格式可分别设置
 */
public class FormDateView extends DateSelectView {

    /**
     * 日期格式，与DateTimeSelectionView.Type一一对应
     */
    public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, HOUR }

    private Type submitType;

    public FormDateView(Context context) {
        this(context, null);
    }

    public FormDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static DateTimeSelectionView.Type toViewType(Type type) {
        // The mapping is by name, so each constant needs a DateTimeSelectionView.Type constant of
        // the same name, or valueOf throws IllegalArgumentException.
        return DateTimeSelectionView.Type.valueOf(type.name());
    }

    /**
     * 选择与显示的格式
     */
    public void setType(Type type) {
        // null is ignored and keeps the current display format.
        if (type != null) {
            setType(toViewType(type));
        }
    }

    /**
     * getDateStr返回的格式，未设置时与显示格式相同
     */
    public void setSubmitType(Type submitType) {
        this.submitType = submitType;
    }

    @Override
    public String getDateStr() {
        // For example, with a YEAR_MONTH_DAY display and a YEAR_MONTH submit type, the chosen date
        // is formatted with the YEAR_MONTH pattern. With no date, or no submit type, the display
        // string is returned.
        if (submitType != null && getDate() != null) {
            return DateTimeSelectionView.getDateFormat(toViewType(submitType)).format(getDate());
        }
        return super.getDateStr();
    }

    public void setReadOnly(boolean readOnly) {
        // Finds the library's value text view. If the layout lacks it, the call does nothing.
        View textView = findViewById(com.lorsavio.lib.component.R.id.text_value);
        if (textView != null) {
            textView.setEnabled(!readOnly);
            textView.setClickable(!readOnly);
        }
    }
}
