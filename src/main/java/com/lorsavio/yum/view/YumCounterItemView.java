/*
 * Counter row: the user picks a spec from the option list into selectText and types a count into
 * inputEdit. bindData stores the host view, row info, shared row list and options, then applies
 * the read-only state and the position, and both of those refresh the delete button.
 * initSubmitData writes the spec as f1 and the trimmed count as f2, isEmpty flags a missing spec
 * or count, and readFrom fills both back. Delete asks for confirmation, then asks the host to
 * remove the row at its current position.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;

import java.util.List;

/**
 * 计数检项：选一个规格，填数量（f1规格，f2数量）
 */
public class YumCounterItemView extends LinearLayout implements CustomSelectRow {

    protected Context context;
    protected YumCustomSelectInputView customSelectInputView;
    protected YumCustomSelectInputRowInfo rowInfo;
    /**
     * Zero-based index of this row in the host; it is shown to the user as position + 1.
     */
    protected int position;
    protected List<String> optionList;
    /**
     * The host's shared list of rows; only its size is read here, to decide whether delete is
     * offered.
     */
    protected List<CustomSelectRow> rowList;
    protected boolean readOnly;
    protected TextView numText;
    protected TextView selectText;
    protected EditText inputEdit;
    private View deleteBtn;

    public YumCounterItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.yum_ui_counter_item_layout, this, true);
        numText = findViewById(R.id.numView);
        selectText = findViewById(R.id.selectView);
        inputEdit = findViewById(R.id.inputView);
        deleteBtn = findViewById(R.id.deleteBtn);
        // This runs before bindData, while rowList is still null, so in editable mode the button
        // starts INVISIBLE and keeps its space in the layout.
        updateDeleteButton();
        deleteBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonTools.showConfirmDialog(context, "确认删除？", null, new Runnable() {
                    @Override
                    public void run() {
                        if (customSelectInputView != null) {
                            // position is read when the dialog is confirmed, not when the button
                            // was pressed, so a renumbering through setPosition in between is
                            // followed.
                            customSelectInputView.removeItem(position);
                        }
                    }
                });
            }
        });
        selectText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pick(optionList, selectText);
            }
        });
    }

    /**
     * 从options中选一项显示到target
     */
    protected void pick(final List<String> options, final TextView target) {
        // Read-only rows and null or empty option lists never open the picker.
        if (readOnly || options == null || options.isEmpty()) {
            return;
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index chosen in the first column, mapped back into the same list
                // that was shown.
                target.setText(options.get(options1));
            }
        });
        builder.setTitleText("");
        builder.setCyclic(false, false, false);
        com.bigkoo.pickerview.view.OptionsPickerView<String> pickerView = builder.build();
        pickerView.setPicker(options);
        // The current text is preselected; text not in the list, such as an empty row, gives
        // indexOf -1, which is raised to 0 so the first option is preselected.
        pickerView.setSelectOptions(Math.max(0, options.indexOf(target.getText().toString())));
        // The keyboard is hidden first so it does not stay over the picker when the count field
        // has focus.
        CommonTools.hideKeyboard(context);
        pickerView.show();
    }

    private void updateDeleteButton() {
        if (readOnly) {
            deleteBtn.setVisibility(GONE);
        } else {
            // Example: with one row left the button is INVISIBLE, so the last row can't be
            // deleted; with two or more rows it is VISIBLE; a read-only row uses GONE.
            deleteBtn.setVisibility(rowList != null && rowList.size() > 1 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(YumCustomSelectInputView customSelectInputView, YumCustomSelectInputRowInfo rowInfo, int position,
                         List<CustomSelectRow> rowList, boolean readOnly, List<String> optionList, List<String> innerOptionList) {
        this.customSelectInputView = customSelectInputView;
        this.rowInfo = rowInfo;
        this.rowList = rowList;
        this.optionList = optionList;
        // Both calls refresh the delete button, so they come after rowList is stored and see the
        // current row count.
        setReadOnly(readOnly);
        setPosition(position);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        numText.setText(String.valueOf(position + 1));
        updateDeleteButton();
    }

    @Override
    public String getF1Text() {
        return selectText.getText().toString();
    }

    @Override
    public void initSubmitData(JSONObject json) {
        // Trimmed, so a count of spaces alone counts as no count.
        String num = inputEdit.getText().toString().trim();
        // A row without a count writes nothing, even if a spec was chosen; f1 comes from
        // getF1Text, so a subclass's combined text is submitted too.
        if (!TextUtils.isEmpty(num)) {
            json.put("f1", getF1Text());
            json.put("f2", num);
        }
    }

    @Override
    public boolean isEmpty() {
        // The toast takes its label from rowInfo, so bindData must run before this method.
        if (TextUtils.isEmpty(selectText.getText()) || TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            CommonTools.showToast(context, rowInfo.getLabel() + "检项中存在未填项，请填写完成后再提交");
            return true;
        }
        return false;
    }

    @Override
    public void readFrom(JSONObject json) {
        // getString gives null for a missing key, which leaves the field empty.
        selectText.setText(json.getString("f1"));
        inputEdit.setText(json.getString("f2"));
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Only the count field is disabled; the spec text stays clickable, but pick returns early
        // while readOnly is set.
        inputEdit.setEnabled(!readOnly);
        updateDeleteButton();
    }
}
