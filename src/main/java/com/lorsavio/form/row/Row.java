/*
 * Base for custom rows that FormModuleView creates by class name. It adapts the lib.form row calls
 * to simpler hooks: filling data calls readFrom, submitting calls initSubmitData, and the empty
 * message is used only when useEmptyAlert allows it. Subclasses supply the view and override
 * whichever hooks they need.
 */
package com.lorsavio.form.row;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.bean.FormBaseRowInfo;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.util.Map;

/**
 * 服务器表单的自定义行（viewType为CustomView，FormModuleView按rowClass生成）：子类给出视图，
 * 从表单数据读值、把值写入提交数据，这里接到lib.form的表单行上
 */
public abstract class Row extends com.lorsavio.lib.form.row.Row {
    protected FormBaseRowInfo rowInfo;
    protected FormModuleView formView;

    @Override
    public void bindInfo(FormView formView, AbstractRowInfo info) {
        super.bindInfo(formView, info);
        // For a form that is not a FormModuleView, or an info that is not a FormBaseRowInfo, these
        // fields stay null, so subclasses must check them.
        this.formView = formView instanceof FormModuleView ? (FormModuleView) formView : null;
        this.rowInfo = info instanceof FormBaseRowInfo ? (FormBaseRowInfo) info : null;
    }

    @Override
    public abstract View createView(Context context);

    @Override
    public abstract View getView();

    /**
     * 从表单数据回填
     */
    public void readFrom(JSONObject jsonObject) {
    }

    public void clear() {
    }

    /**
     * 把行的值写入提交数据
     */
    public void initSubmitData(JSONObject ret) {
    }

    public void setReadOnly(boolean readOnly) {
    }

    /**
     * 为空时是否用表单的必填提示；行自己提示时返回false
     */
    public boolean useEmptyAlert() {
        return true;
    }

    @Override
    public String getEmptyMessage() {
        // Returning null stops the form from showing its required message for this row.
        return useEmptyAlert() ? super.getEmptyMessage() : null;
    }

    @Override
    public void fillJsonObject(JSONObject jObject) {
        // Submitting always goes through initSubmitData, whose default writes nothing.
        initSubmitData(jObject);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fillData(Map<String, String> data) {
        if (data != null) {
            // The raw cast wraps the string map as a JSONObject. Null data skips readFrom
            // entirely.
            readFrom(new JSONObject((Map) data));
        }
    }
}
