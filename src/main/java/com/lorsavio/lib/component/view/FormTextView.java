/*
 * Inflates one layout in the constructor and keeps its five child views in fields. Every setter
 * writes straight to one of those views, so the layout must contain all five ids.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.lib.component.R;

/**
 * 只读的标题-内容行
 */
public class FormTextView extends LinearLayout {

    private TextView requiredView;
    private TextView labelView;
    private TextView contentView;
    /**
     * Divider under the row; setDividerViewVisible uses GONE, so a hidden divider takes no space.
     */
    private View dividerView;
    /**
     * Row container whose padding setVerticalPadding changes; its left and right padding are kept
     * as they are.
     */
    private View rowLayout;

    public FormTextView(Context context) {
        this(context, null);
    }

    public FormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_form_text_view, this, true);
        rowLayout = findViewById(R.id.row_layout);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        dividerView = findViewById(R.id.item_divider);
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String content) {
        // Null is shown as empty text, so getContent then returns "" rather than "null".
        contentView.setText(content == null ? "" : content);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabelViewVisible(boolean visible) {
        labelView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRequired(boolean required) {
        // INVISIBLE rather than GONE keeps the marker's space, so the label does not shift when
        // the marker is toggled.
        requiredView.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    public void setDividerViewVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 内容字号，单位sp
     */
    public void setContentTextSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 上下内边距（dp），小于0的一边保持原值
     */
    public void setVerticalPadding(int top, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to nearest: with density 2.0, top 8 gives 16 px, while
        // top -1 keeps the current top padding.
        int t = top >= 0 ? (int) (top * density + 0.5f) : rowLayout.getPaddingTop();
        int b = bottom >= 0 ? (int) (bottom * density + 0.5f) : rowLayout.getPaddingBottom();
        rowLayout.setPadding(rowLayout.getPaddingLeft(), t, rowLayout.getPaddingRight(), b);
    }
}
