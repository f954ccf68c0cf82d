/*
 * A form field that shows a label and a chosen value and opens a wheel picker over a list of
 * strings when tapped. The picker is built on the first tap that is not read-only and reused after
 * that; each opening reloads the current option list and preselects selectedIndex. Choosing an
 * option writes its text into the content view, remembers its index and notifies the listener.
 * getValue maps the shown text through valueMap and falls back to the text itself.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.form.R;
import com.lorsavio.form.util.FormItem;
import com.lorsavio.form.view.contract.FormItemView;
import com.lorsavio.form.view.contract.GotoActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormExpandSelectView extends LinearLayout implements FormItem, FormItemView {
    private OnItemSelectedListener listener;
    private boolean readOnly;
    private TextView requiredMark;
    private TextView labelView;
    private TextView contentView;
    private ImageView arrowIcon;
    private OptionsPickerView<String> picker;
    private List<String> options = new ArrayList<>();
    private Map<String, String> valueMap = new HashMap<>();
    /**
     * Index into options used to preselect the picker; updated by picker selection and by
     * setValue.
     */
    private int selectedIndex;
    private String title;

    public FormExpandSelectView(Context context) {
        this(context, null);
    }

    public FormExpandSelectView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.form_select_layout, this, true);
        this.requiredMark = findViewById(R.id.isRequired);
        this.labelView = findViewById(R.id.text_label);
        this.contentView = findViewById(R.id.text_value);
        this.arrowIcon = findViewById(R.id.right_arrow);
        // NoDoubleClickListener wraps the whole row, so a tap anywhere on it opens the picker.
        this.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (!readOnly) {
                    // The title is read only here, when the picker is first built, so setTitle
                    // must come before the first tap to have any effect.
                    if (picker == null) {
                        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes the list passed to setPicker just before
                                // showing, which is the current options list.
                                selectedIndex = options1;
                                String value = options.get(options1);
                                contentView.setText(value);
                                if (listener != null) {
                                    listener.onItemSelected(picker, value);
                                }

                            }
                        });
                        pickerBuilder.setTitleText(title);
                        pickerBuilder.setCyclic(false, false, false);
                        picker = pickerBuilder.build();
                    }

                    // Setting the list on every opening means a later setOptions or setData shows
                    // up the next time the picker opens.
                    picker.setPicker(options);
                    picker.setSelectOptions(selectedIndex);
                    if (!picker.isShowing()) {
                        // Hides the soft keyboard first so it does not sit over the picker.
                        CommonTools.hideSoftInput(context);
                        picker.show();
                    }
                }

            }
        });
    }

    @Override
    public void setOptions(List<String> options, String title) {
        // Keeps a reference to the caller's list rather than a copy.
        this.options = options;
    }

    public void setData(List<String> data) {
        setOptions(data, null);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getContent());
    }

    public String getLabel() {
        return this.labelView.getText().toString();
    }

    public String getContent() {
        return this.contentView.getText().toString().trim();
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public void setContent(String contentText) {
        if (TextUtils.isEmpty(contentText)) {
            this.contentView.setText("");
        } else {
            this.contentView.setText(contentText);
        }

    }

    public void setHint(String hint) {
        if (!this.readOnly && !TextUtils.isEmpty(hint)) {
            this.contentView.setHint(hint);
        }

    }

    public void setLabel(String labelText) {
        this.labelView.setText(labelText);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Read-only blocks the picker and hides the arrow. Setting it back to false leaves the hint
     * and the arrow as they are.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            this.contentView.setHint("");
            this.arrowIcon.setVisibility(GONE);
        }

    }

    public void setRequired(boolean required) {
        if (required) {
            this.requiredMark.setVisibility(VISIBLE);
        } else {
            this.requiredMark.setVisibility(INVISIBLE);
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An unknown text still shows, but the picker would open at index 0. Values that are not
     * Strings, including null, change nothing.
     */
    public void setValue(Object value) {
        if (value instanceof String) {
            String text = (String) value;
            this.selectedIndex = this.options.indexOf(text);
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }

            this.setContent(text);
        }

    }

    /**
     * If valueMap has no entry for the shown text, the text itself is returned.
     */
    public String getValue() {
        String content = this.getContent();
        String value = this.valueMap.get(content);
        return value == null ? content : value;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(OptionsPickerView<String> picker, String value);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, String action) {
        return true;
    }

    @Override
    public void setGotoActionListener(GotoActionListener gotoActionListener) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCanInputNew(boolean flag) {
    }
}
