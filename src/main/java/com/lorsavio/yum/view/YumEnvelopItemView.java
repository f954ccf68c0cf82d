/*
 * Shows one editable row of an envelope-placement list owned by a YumCustomSelectInputView: an
 * option picked from a list, a height and a length typed as text, and a count. The owner calls
 * bindData to attach the row with its position and the shared row list, and setPosition when rows
 * shift. It reads the row back through isEmpty, getF1Text and initSubmitData, and refills it with
 * readFrom. The f1 value packs option, height and length as option|height*length, which readFrom
 * splits again, while f2 carries the count.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.utils.DateParser;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;

import java.util.List;

/**
 * 红包投放
 */

public class YumEnvelopItemView extends LinearLayout implements CustomSelectRow {

    private Context context;
    private YumCustomSelectInputView customSelectInputView;
    private YumCustomSelectInputRowInfo rowInfo;
    /**
     * Zero-based index in the owner's list. It is shown one-based and passed back to the owner
     * when this row asks to be removed.
     */
    private int position;
    private List<String> optionList;
    private View deleteBtn;
    private TextView selectText;
    private TextView numText;
    private EditText hInputEdit;
    private EditText vInputEdit;
    private EditText inputEdit;
    /**
     * Index of the last picked option. It is 0 until a pick or a matching readFrom, and it is
     * handed to the picker so the picker opens on that entry.
     */
    private int selectedIndex;
    /**
     * Built on the first click and reused afterwards.
     */
    private OptionsPickerView<String> pickerView;
    private boolean readOnly;
    /**
     * The owner's row list; only its size is read here, to decide whether deleting is allowed.
     */
    private List<CustomSelectRow> rowList;

    public YumEnvelopItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 获取高
     */
    private String getHInputText() {
        return hInputEdit.getText().toString();
    }

    /**
     * 获取select 显示数据
     */
    private String getItemViewText() {
        return selectText.getText().toString();
    }

    /**
     * 获取选择红包规格 长
     */
    private String getVInputText() {
        return vInputEdit.getText().toString();
    }

    /**
     * The delete button may be absent from the layout, hence the null checks; the other views are
     * used without checks.
     */
    private void initViews(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.yum_ui_envelop_item_layout, this, true);

        this.numText = findViewById(R.id.numView);
        this.selectText = findViewById(R.id.selectView);
        this.hInputEdit = findViewById(R.id.hInputView);
        this.vInputEdit = findViewById(R.id.vInputView);
        this.inputEdit = findViewById(R.id.inputView);
        this.deleteBtn = findViewById(R.id.deleteBtn);
        // At this point readOnly is false and rowList is null, so the button starts out INVISIBLE
        // until bindData supplies the rows.
        updateDeleteButton();
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    confirmDelete();
                }
            });
        }

        this.selectText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!readOnly && optionList != null) {
                    if (pickerView == null) {
                        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                selectedIndex = options1;
                                String text = optionList.get(options1);
                                selectText.setText(text);
                            }
                        });
                        pickerBuilder.setTitleText("");
                        pickerBuilder.setCyclic(false, false, false);
                        pickerView = pickerBuilder.build();
                    }
                    // The options are set on every open, so a list replaced by bindData appears
                    // without rebuilding the picker.
                    pickerView.setPicker(optionList);
                    pickerView.setSelectOptions(selectedIndex);
                    if (!pickerView.isShowing()) {
                        // Hides the soft keyboard first so it does not cover the picker.
                        CommonTools.hideKeyboard(context);
                        pickerView.show();
                    }
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A value that parses to 0, such as "0" or "0.0", is cleared. That setText fires
                // this watcher again with empty text, which the emptiness check skips, so no loop
                // occurs.
                if (!TextUtils.isEmpty(text)) {
                    double value = DateParser.parseNumber(text);
                    if (value == 0) {
                        inputEdit.setText("");
                    }
                }
            }
        });
    }

    /**
     * Read-only rows hide the button entirely. Editable rows show it only when the list holds more
     * than one row; otherwise it is INVISIBLE, so the row keeps its space.
     */
    private void updateDeleteButton() {
        if (deleteBtn == null) {
            return;
        }
        if (readOnly) {
            deleteBtn.setVisibility(GONE);
        } else {
            if (rowList != null && rowList.size()> 1) {
                deleteBtn.setVisibility(VISIBLE);
            } else {
                deleteBtn.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Deletion happens only after the user confirms. It removes the stored position, which stays
     * current only if the owner calls setPosition after rows shift.
     */
    private void confirmDelete() {
        CommonTools.showConfirmDialog(context, "确认删除？", null, new Runnable() {
            @Override
            public void run() {
                if (customSelectInputView != null) {
                    customSelectInputView.removeItem(position);
                }
            }
        });
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        numText.setText(String.valueOf(position + 1));
        updateDeleteButton();
    }

    @Override
    public void bindData(YumCustomSelectInputView customSelectInputView, YumCustomSelectInputRowInfo rowInfo, int position, List<CustomSelectRow> rowList, boolean readOnly, List<String> optionList, List<String> innerOptionList) {
        this.customSelectInputView = customSelectInputView;
        this.rowInfo = rowInfo;
        // setReadOnly runs before rowList is stored, so its button update sees the previous list;
        // the updateDeleteButton call below repeats it with the new list.
        setReadOnly(readOnly);
        this.position = position;
        this.rowList = rowList;
        this.optionList = optionList;

        numText.setText(String.valueOf(position + 1));
        updateDeleteButton();

        if (readOnly) {
            if (deleteBtn != null) {
                deleteBtn.setVisibility(GONE);
            }
        }
    }

    @Override
    public String getF1Text() {
        // For example, option "A" with height 30 and length 20 gives "A|30*20"; empty fields still
        // leave the separators, as in "|*".
        return getItemViewText() + "|" + getHInputText() + "*" + getVInputText();
    }

    @Override
    public void initSubmitData(JSONObject json) {
        String f1 = getF1Text();
        String numStr = inputEdit.getText().toString().trim();
        // Both keys are written only when the count is filled; otherwise json is left untouched.
        if (!TextUtils.isEmpty(f1) && !TextUtils.isEmpty(numStr)) {
            json.put("f1", f1);
            json.put("f2", numStr);
        }
    }

    @Override
    public boolean isEmpty() {
        // The row counts as empty if any one of its four fields is empty. A toast naming the row's
        // label is shown as a side effect, so bindData must have set rowInfo first.
        String selectStr = getItemViewText();
        String inputHStr = getHInputText();
        String inputVStr = getVInputText();
        String numStr = inputEdit.getText().toString().trim();
        boolean isEmpty = TextUtils.isEmpty(selectStr) || TextUtils.isEmpty(inputHStr) || TextUtils.isEmpty(inputVStr) || TextUtils.isEmpty(numStr);
        if (isEmpty) {
            CommonTools.showToast(context, rowInfo.getLabel() + "检项中存在未填项，请填写完成后再提交");
            return true;
        }
        return false;
    }

    @Override
    public void readFrom(JSONObject json) {
        String f1Name = json.getString("f1");
        String f2Value = json.getString("f2");

        // f1 is stored as option|height*length; the option part is matched against the options
        // and the height and length fields are refilled from the size part.
        if (f1Name != null) {
            // lastIndexOf lets the option name itself contain "|". For example "A|30*20" yields
            // option "A", height "30" and length "20". Without "|", the whole value is taken as
            // the option and the size fields are left as they were.
            int sep = f1Name.lastIndexOf('|');
            if (sep >= 0) {
                String size = f1Name.substring(sep + 1);
                f1Name = f1Name.substring(0, sep);
                int star = size.indexOf('*');
                if (star >= 0) {
                    hInputEdit.setText(size.substring(0, star));
                    vInputEdit.setText(size.substring(star + 1));
                }
            }
        }

        // The selection is restored only when the option part equals an option exactly.
        if (optionList != null) {
            for (int i = 0; i < optionList.size(); i++) {
                String option = optionList.get(i);
                if (option != null && option.equals(f1Name)) {
                    selectedIndex = i;
                    selectText.setText(f1Name);
                    break;
                }
            }
        }

        // A null f2 leaves the count empty.
        inputEdit.setText(f2Value);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // The count, height and length fields are locked here; the select is blocked by the
        // readOnly check in its click handler.
        if (readOnly) {
            inputEdit.setFocusableInTouchMode(false);
            inputEdit.setFocusable(false);
            inputEdit.setClickable(false);
            inputEdit.setHint("");
            hInputEdit.setFocusableInTouchMode(false);
            hInputEdit.setFocusable(false);
            hInputEdit.setClickable(false);
            vInputEdit.setFocusableInTouchMode(false);
            vInputEdit.setFocusable(false);
            vInputEdit.setClickable(false);
        } else {
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
            inputEdit.setClickable(true);
            hInputEdit.setFocusableInTouchMode(true);
            hInputEdit.setFocusable(true);
            hInputEdit.setClickable(true);
            vInputEdit.setFocusableInTouchMode(true);
            vInputEdit.setFocusable(true);
            vInputEdit.setClickable(true);
        }
        updateDeleteButton();
    }

    @Override
    public View getView() {
        return this;
    }
}
