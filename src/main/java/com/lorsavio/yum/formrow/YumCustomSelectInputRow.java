/*
 * Form row wrapping YumCustomSelectInputView. createView turns the generic row info into a
 * YumCustomSelectInputRowInfo, copying the label, code and flags and reading the first entry of
 * the JSON items list, then binds it to the view. Every other method only delegates to that view,
 * so createView must run first or they reach a null view.
 */
package com.lorsavio.yum.formrow;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.bean.FormCustomViewRowInfo;
import com.lorsavio.form.row.Row;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;
import com.lorsavio.yum.view.YumCustomSelectInputView;

import java.util.List;

public class YumCustomSelectInputRow extends Row {

    private YumCustomSelectInputView view;
    @Override
    public View createView(Context context) {
        view = new YumCustomSelectInputView(context);
        // The cast assumes the row was configured with a FormCustomViewRowInfo; a null rowInfo
        // skips binding and returns an unbound view.
        FormCustomViewRowInfo customViewRowInfo = (FormCustomViewRowInfo)this.rowInfo;
        if (customViewRowInfo != null){
            YumCustomSelectInputRowInfo rowInfo = new YumCustomSelectInputRowInfo();
            rowInfo.setLabel(customViewRowInfo.getLabel());
            rowInfo.setCode(customViewRowInfo.getCode());
            rowInfo.setReadonly(customViewRowInfo.isReadonly());
            rowInfo.setRequired(customViewRowInfo.isRequired());

            // Only the first parsed item is read and any further items are ignored; an empty list
            // leaves the select and input labels and option lists unset.
            List<JSONObject> items = JsonUtil.parseObjectList(customViewRowInfo.getItems());
            if (items.size() > 0) {
                JSONObject item = items.get(0);
                rowInfo.setLabelSelect(item.getString("labelSelect"));
                rowInfo.setLabelInput(item.getString("labelInput"));
                rowInfo.setLabelHint(item.getString("labelHint"));
                rowInfo.setItems(item.getString("items"));
                rowInfo.setItems2(item.getString("items2"));
                // A flag present in the item overrides the value copied above and is also written
                // back to this.rowInfo, so the generic form logic and the view agree on required
                // and read-only state.
                if (item.containsKey("required")) {
                    boolean required = item.getBooleanValue("required");
                    rowInfo.setRequired(required);
                    this.rowInfo.setRequired(required);
                }
                if (item.containsKey("readonly")) {
                    boolean readonly = item.getBooleanValue("readonly");
                    rowInfo.setReadonly(readonly);
                    this.rowInfo.setReadonly(readonly);
                }
                if (item.containsKey("itemType")) {
                    rowInfo.setItemType(item.getString("itemType"));
                }
            }
            view.setRequired(rowInfo.isRequired());
            view.bindData(rowInfo,this.formView);
        }
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        // The row counts as empty when the view reports an invalid item.
        return view.hasInvalidItem();
    }

    @Override
    public void readFrom(JSONObject jsonObject) {
        view.loadData(jsonObject);
    }

    @Override
    public void clear() {
        view.refresh();
    }

    @Override
    public void initSubmitData(@NonNull JSONObject ret) {
        view.collectSubmitData(ret);
    }

    @Override
    public void setReadOnly(boolean readOnly){
        view.setReadOnly(readOnly);
    }

    @Override
    public boolean useEmptyAlert() {
        return false;
    }
}
