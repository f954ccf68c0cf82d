/*
 * A multi-line input row with a label, a required marker and a "current/max" character counter,
 * which also acts as a submit field identified by submitKey. At init the field's filters cap input
 * at maxCount (300 by default) and add StringUtil's input filter. setMaxCount later replaces only
 * the length filter. A text watcher records the length after every change and rewrites the
 * counter. fill and setContent load text from a JSON map or a plain string. A touch listener stops
 * parent containers from taking over scroll gestures that start on the field.
 */
package com.lorsavio.lib.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.common.SubmitFieldView;
import com.lorsavio.lib.component.render.ContentSetter;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行输入框
 */

public class FormLabelMultiTextView extends LinearLayout implements ContentSetter, SubmitFieldView {

    private View requiredView, numberLayout;
    private TextView labelView, numberView;
    private EditText contentView;
    /**
     * Null until setSubmitKey is called; getSubmitKey returns it as stored.
     */
    private String submitKey;

    /**
     * Already 300 when initViews builds the first length filter, so that limit applies until
     * setMaxCount changes it.
     */
    private int maxCount = 300;
    /**
     * Written only by the text watcher and starts at 0. The counter is not written at init, so it
     * shows the layout's own text until the first edit or setMaxCount.
     */
    private int currentLength;

    private final Context context;

    public FormLabelMultiTextView(Context context) { this(context, null); }

    public FormLabelMultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.edit_label_text_multi, this);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        numberView = findViewById(R.id.text_number);
        numberLayout = findViewById(R.id.number_layout);
        // 设置最大长度限制,以及非法字符
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount), StringUtil.getInputFilter()});
        // 这个要求滚动条滑动时整个页面的滑动不触发（防止多个滑动同时触发引起的界面混乱）
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is told not to intercept on every touch event that reaches the field,
                // and is released on ACTION_UP. Masking with ACTION_MASK removes the pointer index
                // bits before the comparison.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText handle the touch itself, so typing and
                // scrolling inside it still work.
                return false;
            }
        });
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 characters with maxCount 300 show "12/300". When maxCount is 0
                // or less the counter stops being updated.
                currentLength = s.length();
                if (maxCount > 0) {
                    numberView.setText(currentLength + "/" + maxCount);
                }
            }
        });
    }

    /**
     * Keeps every filter that is not a LengthFilter, in its order, and appends one LengthFilter
     * for the current maxCount. For example, [Length(300), custom] with maxCount 150 becomes
     * [custom, Length(150)].
     */
    private InputFilter[] getFilters() {
        List<InputFilter> filterList = new ArrayList<>();
        InputFilter[] filters = contentView.getFilters();
        List<InputFilter> invalidList = new ArrayList<>();
        if (filters != null && filters.length > 0) {
            for (InputFilter f : filters) {
                if (!(f instanceof InputFilter.LengthFilter)) {
                    filterList.add(f);
                }
            }
        }
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxCount);
        filterList.add(filter);
        return filterList.toArray(new InputFilter[0]);
    }

    /**
     * If maxCount is 0 or less, the old filters and counter stay as they are. Otherwise the
     * counter shows the current text length against the new max.
     */
    private void refreshMaxCount() {
        if (maxCount > 0) {
            contentView.setFilters(getFilters());
            numberView.setText(currentLength + "/" + maxCount);
        }
    }

    /**
     * The key argument is used, not the stored submitKey. A missing key yields null, which leaves
     * the field empty. A null map leaves the text unchanged.
     */
    @Override
    public void fill(JSONObject dataMap, String submitKey) {
        if (dataMap != null) {
            String value = dataMap.getString(submitKey);
            contentView.setText(value);
        }
    }

    /**
     * Because getContent trims, text that is only whitespace counts as empty.
     */
    public boolean isContentEmpty() { return TextUtils.isEmpty(getContent()); }

    public String getContent() { return contentView.getText().toString().trim(); }

    @Override
    public String getSubmitKey() { return submitKey; }

    /**
     * Toggles only the enabled, focusable-in-touch-mode and clickable flags. Unlike setReadOnly,
     * it leaves the hint and the counter as they are.
     */
    public void setCanModify(boolean canModify) {
        if (canModify) {
            contentView.setEnabled(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setClickable(true);
        } else {
            contentView.setEnabled(false);
            contentView.setFocusableInTouchMode(false);
            contentView.setClickable(false);
        }
    }

    @Override
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
        }
        contentView.setHint(hint);
    }

    public void setHtmlContent(String htmlText){
        // Null or empty HTML leaves the current text in place instead of clearing it.
        if(!TextUtils.isEmpty(htmlText)){
            contentView.setText(Html.fromHtml(htmlText));
        }
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setMaxCount(int maxCount) {
        // A value of 0 or less is still stored, which keeps the old filter but stops the watcher
        // from updating the counter.
        this.maxCount = maxCount;
        refreshMaxCount();
    }

    public void setReadOnly(boolean readOnly) {
        if(readOnly){
            this.contentView.setFocusableInTouchMode(false);
            this.contentView.setFocusable(false);
            this.contentView.setClickable(false);
            // The hint is cleared and turning read-only off does not restore it, so setHint has to
            // be called again.
            this.contentView.setHint("");
            this.numberLayout.setVisibility(GONE);
        } else {
            this.contentView.setFocusableInTouchMode(true);
            this.contentView.setFocusable(true);
            this.contentView.setClickable(true);
            this.numberLayout.setVisibility(VISIBLE);
        }
    }

    public void setRequired(boolean required) {
        if (required) {
            requiredView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the row.
            requiredView.setVisibility(INVISIBLE);
        }
    }

    public void setSubmitKey(String submitKey) {
        this.submitKey = submitKey;
    }
}
