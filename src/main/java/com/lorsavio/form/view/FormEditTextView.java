/*
 * A form field built around an EditText, with a label and a required mark, shown in one of two
 * layouts. The single-line input layout is inflated at construction; switchToRemarkLayout swaps in
 * a four-line remark box that has a separate hint row and an "n/max" counter. In the remark box
 * the view is its own TextWatcher, so each edit updates the counter and the hint row. When the
 * context is an Activity, hiding the soft keyboard clears focus, and losing focus fires the done
 * listener. refreshCountLimit keeps at most one LengthFilter tied to maxCount and leaves the other
 * filters as they are.
 */
package com.lorsavio.form.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.form.R;
import com.lorsavio.form.util.FormItem;
import com.lorsavio.utils.SoftKeyBoardMgr;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FormEditTextView extends LinearLayout implements FormItem, TextWatcher {
    /**
     * Set by switchToRemarkLayout and never cleared; setHint and setLabel branch on it.
     */
    private boolean remarkMode;

    private EditText contentEdit;
    private TextView requiredMark;
    private boolean readOnly;
    private TextView labelView;
    private Context context;
    private TextView countView;

    /**
     * A value of 0 or less means no counter and no length filter from refreshCountLimit; the
     * default of 150 only takes effect once refreshCountLimit runs (remark layout or setMaxCount).
     */
    private int maxCount = 150;
    private OnInputActionDoneListener doneListener;
    private int currentLength;
    private TextView hintView;
    /**
     * Remark-mode hint; afterTextChanged shows the hint row only when this is non-empty, the field
     * is editable and the text is empty.
     */
    private String hintText;
    private ImageView hintIcon;
    /**
     * Both colours are read once at construction; setViewEnabled switches the label and the editor
     * between them.
     */
    private int textColor;
    private int disabledTextColor;

    public FormEditTextView(Context context) {
        this(context, null);
    }

    public FormEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initInputLayout();
    }

    /**
     * Inflates the default single-line layout into this view; switchToRemarkLayout later removes
     * these children and inflates a different one.
     */
    private void initInputLayout() {
        Resources resources = context.getResources();
        this.textColor = resources.getColor(R.color.text_black);
        this.disabledTextColor = resources.getColor(R.color.text_gray);

        LayoutInflater.from(context).inflate(R.layout.form_input_layout, this, true);
        this.requiredMark = findViewById(R.id.isRequired);
        this.labelView = findViewById(R.id.text_label);
        this.contentEdit = findViewById(R.id.text_value);
        this.contentEdit.setHint("请输入");
        this.contentEdit.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
        setupKeyboardListeners();
    }

    /**
     * The fields point at the remark layout's views, including hintView, hintIcon and countView,
     * which the input layout does not set. readOnly must already be assigned, because it picks the
     * line rule below.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRemarkLayout() {
        LayoutInflater.from(this.context).inflate(R.layout.form_remark_layout, this, true);
        this.requiredMark = findViewById(R.id.isRequired);
        this.labelView = findViewById(R.id.panel_alert);
        this.contentEdit = findViewById(R.id.panel_content);
        this.hintView = findViewById(R.id.panel_hint);
        this.hintIcon = findViewById(R.id.panel_hinticon);
        this.countView = findViewById(R.id.panel_contentcount);
        this.contentEdit.setHint("");
        // Read-only text gets at least four lines so it can grow to full length; editable text is
        // fixed at four lines and scrolls inside the box, which the touch listener below allows.
        if (this.readOnly) {
            this.contentEdit.setMinLines(4);
        } else {
            this.contentEdit.setLines(4);
        }

        this.contentEdit.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
        // Runs after the base filter is set, so the LengthFilter is appended to it rather than
        // replacing it; it also writes the first "0/150"-style count.
        refreshCountLimit();
        this.contentEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll container from taking the gesture so the four-line
                // box can scroll. ACTION_UP hands touches back. Returning false leaves normal
                // EditText handling intact.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Removing first keeps this view registered once even if the same EditText already had it.
        this.contentEdit.removeTextChangedListener(this);
        this.contentEdit.addTextChangedListener(this);
        setupKeyboardListeners();
    }

    /**
     * Adds or updates a LengthFilter when maxCount is positive and shows "length/max", for example
     * "12/150". A maxCount of 0 or less only hides the counter and leaves any existing filters
     * alone. In the input layout countView is null, so only the filter changes.
     */
    private void refreshCountLimit() {
        if (this.maxCount > 0) {
            this.contentEdit.setFilters(this.getFilters());
            if (this.countView != null) {
                this.countView.setText(this.contentEdit.length() + "/" + this.maxCount);
            }
        } else if (this.countView != null) {
            this.countView.setVisibility(View.GONE);
        }
    }

    /**
     * Only runs when the context is an Activity; otherwise neither the keyboard hook nor the focus
     * listener is installed. setListableTextWatcher later replaces this focus listener with its
     * own.
     */
    private void setupKeyboardListeners() {
        if (this.context instanceof Activity) {
            SoftKeyBoardMgr softKeyBoardMgr = new SoftKeyBoardMgr((Activity) this.context);
            softKeyBoardMgr.setOnSoftKeyBoardChangeListener(new SoftKeyBoardMgr.OnSoftKeyBoardChangeListener() {
                public void keyBoardShow(int height) {
                }

                // Clearing focus here triggers the focus listener below, so hiding the keyboard
                // ends editing the same way leaving the field does.
                public void keyBoardHide(int height) {
                    if (contentEdit != null) {
                        contentEdit.clearFocus();
                    }

                }
            });
            this.contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && doneListener != null) {
                        doneListener.onActionDone();
                    }

                }
            });
        }

    }

    /**
     * Only receives calls in remark mode, where this view is registered as a watcher; it relies on
     * hintView, hintIcon and countView from the remark layout.
     */
    public void afterTextChanged(Editable s) {
        int len = s.length();
        this.currentLength = len;
        if (!readOnly && len == 0 && !TextUtils.isEmpty(this.hintText)) {
            hintView.setVisibility(VISIBLE);
            hintIcon.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(GONE);
            hintIcon.setVisibility(GONE);
        }
        // Uses the raw length, untrimmed, so spaces count toward the "n/max" shown.
        if (this.maxCount > 0) {
            this.countView.setText(this.currentLength + "/" + this.maxCount);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Trims first, so text made only of spaces counts as empty.
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(this.contentEdit.getText().toString().trim());
    }

    public String getContent() {
        return this.contentEdit.getText().toString().trim();
    }

    public boolean isEmpty() {
        return isContentEmpty();
    }

    public String getLabel() {
        return this.labelView.getText().toString();
    }

    /**
     * 输入布局底部的分隔线（备注布局没有）
     */
    public void setDividerViewVisible(boolean visible) {
        View divider = findViewById(R.id.item_divider);
        if (divider != null) {
            divider.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public EditText getContentView() {
        return this.contentEdit;
    }

    public TextView getLabelView() {
        return this.labelView;
    }

    /**
     * Copies the current filters except any LengthFilter, then appends one for maxCount. For
     * example, [base filter, LengthFilter(10)] with maxCount 150 becomes [base filter,
     * LengthFilter(150)], so repeated calls never stack limits.
     */
    private InputFilter[] getFilters() {
        List<InputFilter> filterList = new ArrayList<>();
        InputFilter[] filters = this.contentEdit.getFilters();
        if (filters != null && filters.length > 0) {
            for (InputFilter filter : filters) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filterList.add(filter);
                }
            }
        }

        filterList.add(new InputFilter.LengthFilter(this.maxCount));
        return filterList.toArray(new InputFilter[0]);
    }

    public Object getValue() {
        return this.getContent();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setContent(String contentText) {
        if (TextUtils.isEmpty(contentText)) {
            this.contentEdit.setText("");
        } else {
            this.contentEdit.setText(contentText);
        }

    }

    /**
     * This replaces all filters, including the StringUtil one, with a 10-character limit.
     */
    public void setDecimalInput() {
        this.contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(10)};
        this.contentEdit.setFilters(filters);
    }

    /**
     * Call this before setLabel, setHint and setListener, because removeAllViews drops the old
     * label and editor together with anything already set on them. readOnly is stored first
     * because initRemarkLayout reads it.
     */
    public void switchToRemarkLayout(boolean readOnly) {
        this.readOnly = readOnly;
        this.remarkMode = true;
        this.removeAllViews();
        this.initRemarkLayout();
        this.setReadOnly(readOnly);
    }

    public void setDoneListener(OnInputActionDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * In remark mode the hint goes to the separate hint row instead of the EditText hint, and a
     * read-only field keeps it hidden. In input mode an empty hint or a read-only field leaves the
     * current EditText hint as it is.
     */
    public void setHint(String hint) {
        if (this.remarkMode) {
            if (TextUtils.isEmpty(hint)) {
                this.hintText = null;
                this.hintView.setVisibility(GONE);
                this.hintIcon.setVisibility(GONE);
            } else {
                this.hintText = hint;
                if (this.readOnly) {
                    this.hintView.setVisibility(GONE);
                    this.hintIcon.setVisibility(GONE);
                } else {
                    this.hintView.setText(hint);
                    this.hintView.setVisibility(VISIBLE);
                    this.hintIcon.setVisibility(VISIBLE);
                }
            }
        } else if (!this.readOnly && !TextUtils.isEmpty(hint)) {
            this.contentEdit.setHint(hint);
        }

    }

    public void setInputType(int inputType) {
        this.contentEdit.setInputType(inputType);
    }

    /**
     * In input mode a non-empty label also sets the hint to the default prompt followed by the
     * label. A remark label leaves the hint alone.
     */
    public void setLabel(String labelText) {
        this.labelView.setText(labelText);
        if (!this.remarkMode && !TextUtils.isEmpty(labelText)) {
            this.setHint("请输入" + labelText);
        }

    }

    /**
     * Replaces the focus listener from setupKeyboardListeners; the done listener still fires on
     * focus loss. The given watcher only receives edits while the field has focus.
     */
    public void setListableTextWatcher(final TextWatcher watcher) {
        this.contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentEdit.addTextChangedListener(watcher);
                } else {
                    contentEdit.removeTextChangedListener(watcher);
                    if (doneListener != null) {
                        doneListener.onActionDone();
                    }
                }

            }
        });
    }

    /**
     * Adds a watcher each call, so calling it twice notifies twice. It passes the trimmed text,
     * and a null listener is ignored.
     */
    public void setListener(final OnContentChangedListener listener) {
        if (listener != null) {
            this.contentEdit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    listener.afterContentChanged(s.toString().trim());
                }
            });
        }

    }

    /**
     * Updates both the length filter and the counter straight away; a value of 0 or less hides the
     * counter.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        this.refreshCountLimit();
    }

    /**
     * Replaces every filter, including the base filter from construction, with a single
     * LengthFilter; a later setMaxCount keeps this list and only swaps its LengthFilter.
     */
    public void setMaxLength(int maxLen) {
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLen)};
        this.contentEdit.setFilters(filters);
    }

    /**
     * Turning read-only on also clears the EditText hint and hides the counter; turning it off
     * only restores focus and click handling.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            this.contentEdit.setFocusableInTouchMode(false);
            this.contentEdit.setFocusable(false);
            this.contentEdit.setClickable(false);
            this.contentEdit.setHint("");
            if (this.countView != null) {
                this.countView.setVisibility(View.GONE);
            }
        } else {
            this.contentEdit.setFocusableInTouchMode(true);
            this.contentEdit.setFocusable(true);
            this.contentEdit.setClickable(true);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the mark's space, so labels stay aligned whether or not
     * they are required.
     */
    public void setRequired(boolean required) {
        if (required) {
            this.requiredMark.setVisibility(VISIBLE);
        } else {
            this.requiredMark.setVisibility(INVISIBLE);
        }

    }

    /**
     * Limited to 11 characters.
     */
    public void setPhoneInput() {
        this.contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        this.contentEdit.setFilters(filters);
    }

    /**
     * A null value leaves the current text unchanged; other types are shown via String.valueOf, so
     * 12.5 becomes "12.5".
     */
    public void setValue(Object value) {
        if (value != null) {
            if (value instanceof String) {
                this.setContent((String) value);
            } else {
                this.setContent(String.valueOf(value));
            }
        }

    }

    /**
     * setViewEnabled(false) goes through setReadOnly(true), so it also clears the hint and hides
     * the counter before greying the text.
     */
    public void setViewEnabled(boolean enabled) {
        this.setReadOnly(!enabled);
        if (enabled) {
            this.labelView.setTextColor(this.textColor);
            this.contentEdit.setTextColor(this.textColor);
        } else {
            this.labelView.setTextColor(this.disabledTextColor);
            this.contentEdit.setTextColor(this.disabledTextColor);
        }

    }

    public interface OnContentChangedListener {
        void afterContentChanged(String content);
    }

    public interface OnInputActionDoneListener {
        void onActionDone();
    }
}
