/*
 * A titled form section that wraps a nested FormModuleView and has an optional delete button. bind
 * sets the label and builds a FormInfo from the group's sub-rows for the nested form; loading,
 * collecting, validating, resetting, read-only and events are all passed straight to that form.
 * Pressing delete only notifies the OnDeleteListener, which must do the actual removal.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.form.R;
import com.lorsavio.form.bean.FormAssociatedEvent;
import com.lorsavio.form.bean.FormGroupInfo;
import com.lorsavio.form.bean.FormInfo;

import java.io.File;
import java.util.List;

public class FormGroupView extends LinearLayout {
    private View panelLabel;
    private TextView labelView;
    private FormModuleView formView;
    private TextView deleteButton;
    private OnDeleteListener listener;

    public FormGroupView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.form_group_layout, this, true);
        this.panelLabel = this.findViewById(R.id.panel_label);
        this.labelView = this.findViewById(R.id.text_label);
        this.formView = this.findViewById(R.id.formView);
        this.deleteButton = this.findViewById(R.id.deleteBtn);
        // NoDoubleClickListener filters repeated taps, so a fast double press does not call
        // onDelete twice; without a listener the button does nothing.
        this.deleteButton.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }

            }
        });
    }

    public void clear() {
        formView.clear();
    }

    public void collectData(JSONObject jsonObject, List<File> files) {
        formView.collectData(jsonObject, files);
    }

    /**
     * A null map is ignored, so the nested form keeps whatever it already holds.
     */
    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }

        formView.setData(data);
    }

    public void reset() {
        this.formView.reset();
    }

    /**
     * The nested form gets only the sub-rows, wrapped in a new FormInfo; a null groupInfo leaves
     * the label and the form unchanged.
     */
    public void bind(FormGroupInfo groupInfo, FormModuleView parent) {
        if (groupInfo == null) {
            return;
        }

        this.setLabel(groupInfo.getLabel());
        FormInfo formInfo = new FormInfo();
        formInfo.setRows(groupInfo.getSubRows());
        formView.bind(formInfo, true, parent);
    }

    public void setDeletable(boolean deletable) {
        if (deletable) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }

    }

    public boolean isValid() {
        return formView.isValid();
    }

    public void onEvent(FormAssociatedEvent event) {
        this.formView.onEvent(event);
    }

    public void setLabel(String label) {
        this.labelView.setText(label);
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public void setReadOnly(boolean readonly) {
        this.formView.setReadOnly(readonly);
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
