/*
 * Date picker row that puts a red "*" required mark and a label in front of the content of the
 * MyDateSelectView it extends. It also exposes the inherited default date and selected date as
 * simple accessors.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lorsavio.lib.component.R;

import java.util.Date;

/**
 * 带标题和必填标记的日期选择
 */
public class DateSelectView extends MyDateSelectView {

    private TextView requiredView;
    private TextView labelView;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        requiredView = new TextView(context);
        requiredView.setText("*");
        requiredView.setTextColor(getResources().getColor(R.color.text_red));
        // The mark starts INVISIBLE rather than GONE, so it keeps its width and labels line up
        // whether or not the field is required.
        requiredView.setVisibility(INVISIBLE);
        labelView = new TextView(context);
        labelView.setTextColor(getResources().getColor(R.color.text_black));
        labelView.setTextSize(15);
        // The mark and label are inserted at positions 0 and 1, ahead of any children the parent
        // constructor already added.
        addView(requiredView, 0);
        addView(labelView, 1);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setRequired(boolean required) {
        requiredView.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    /**
     * 没有选定日期时，选择框从这个日期打开
     */
    public void setDefaultDate(Date defaultDate) {
        // Sets the field inherited from MyDateSelectView.
        this.defaultDate = defaultDate;
    }

    public boolean isDateEmpty() {
        // True while no date has been chosen.
        return getDate() == null;
    }
}
