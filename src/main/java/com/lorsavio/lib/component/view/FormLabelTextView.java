/*
 * A single-line labeled input row that acts as a submit field. At init it gets the hint "请输入", a
 * 30-character cap and StringUtil's input filter. setLabel derives a hint from the label, and
 * setMaxLength swaps only the length filter. setListener adds a watcher that reports the trimmed
 * text after each change. fill reads the value for a key from a JSON map, and setReadOnly disables
 * the field and removes its filters.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.common.SubmitFieldView;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框
 */
public class FormLabelTextView extends LinearLayout implements SubmitFieldView {

    private TextView requiredView;
    private TextView labelView;
    private EditText contentView;
    private View dividerView;

    /**
     * Returned by getSubmitKey; null until setSubmitKey is called.
     */
    private String submitKey;


    public FormLabelTextView(Context context) {
        this(context, null);
    }

    public FormLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_label_text, this, true);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        dividerView = findViewById(R.id.item_divider);
        // 默认输入框的
        contentView.setHint("请输入");

        // 设置默认的长度限制
        InputFilter[] filters = new InputFilter[2];
        // This cap of 30 stays until setMaxLength replaces it or setReadOnly removes it.
        InputFilter filter = new InputFilter.LengthFilter(30);
        filters[0] = filter;
        // setMaxLength keeps this filter because it is not a LengthFilter.
        filters[1] = StringUtil.getInputFilter();
        contentView.setFilters(filters);
    }

    /**
     * 内容是否为空
     * @return
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(getContent());
    }

    @Override
    public void fill(JSONObject dataMap, String submitKey) {
        if (dataMap != null) {
            // A missing key gives null, which leaves the field empty. A null map changes nothing.
            String value = dataMap.getString(submitKey);
            contentView.setText(value);
        }
    }

    public String getContent() {
        return contentView.getText().toString().trim();
    }


    public EditText getContentView() {
        return contentView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public String getSubmitKey() {
        return submitKey;
    }

    public void setContent(String content) {
        // Null or empty content clears the field to "".
        if(TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content);
        }
    }

    public void setContentEnable(boolean enable) {
        contentView.setEnabled(enable);
    }


    public void setDividerMargin(int margin) {
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        dividerView.setLayoutParams(params);
    }

    public void setDividerViewVisible(boolean visible) {
        if(visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    public void setHint(String hint){
        contentView.setHint(hint);
    }

    public void setInputType(int inputType) {
        contentView.setInputType(inputType);
    }

    public void setLabel(String label) {
        labelView.setText(label);
        // A label "X" sets the hint to "请输入X", replacing any earlier setHint. An empty label keeps
        // the current hint, and a later setHint overrides the derived one.
        if(!TextUtils.isEmpty(label)){
            setHint("请输入"+label);
        }
    }

    public void setListener(final OnContentChangedListener listener) {
        // Each call adds another watcher and earlier ones stay attached. The watcher also fires
        // for text set through setContent and fill.
        if(listener != null) {
            contentView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.afterContentChanged(s.toString().trim());
                }
            });
        }
    }

    /**
     * 设置长度限制
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // For example, maxLength 50 turns [Length(30), input filter] into [input filter,
        // Length(50)].
        List<InputFilter> filterList = new ArrayList<>();
        InputFilter[] f = contentView.getFilters();
        if (f != null && f.length > 0) {
            for (InputFilter filter : f) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filterList.add(filter);
                }
            }
        }
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);
        filterList.add(filter);
        contentView.setFilters(filterList.toArray(new InputFilter[0]));
    }

    public void setReadOnly(boolean isReadOnly) {
        if(isReadOnly){
            this.contentView.setEnabled(false);
            this.contentView.setFocusableInTouchMode(false);
            this.contentView.setFocusable(false);
            this.contentView.setClickable(false);
            // Clears the hint and every filter, including the StringUtil one. Turning read-only
            // off restores neither, so the field has no length cap until setMaxLength runs again.
            this.contentView.setHint("");
            this.contentView.setFilters(new InputFilter[0]);
        } else {
            this.contentView.setEnabled(true);
            this.contentView.setFocusableInTouchMode(true);
            this.contentView.setFocusable(true);
            this.contentView.setClickable(true);
        }
    }

    public void setRequired(boolean required) {
        if(required) {
            requiredView.setVisibility(VISIBLE);
        } else {
            requiredView.setVisibility(INVISIBLE);
        }
    }

    public void setSubmitKey(String submitKey) {
        this.submitKey = submitKey;
    }

    /**
     * Receives the field's text trimmed, after every change.
     */
    public interface OnContentChangedListener{
        void afterContentChanged(String content);
    }
}
