package com.lorsavio.form.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.bean.FormAssociatedEvent;
import com.lorsavio.form.bean.FormCustomViewRowInfo;
import com.lorsavio.form.bean.FormInfo;
import com.lorsavio.form.row.FormSelectRow;
import com.lorsavio.form.row.Row;
import com.lorsavio.form.util.FormContainer;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.parser.RowInfoParser;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

import io.reactivex.ObservableSource;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按服务器下发的表单描述(FormInfo的行配置)生成的表单：行由lib.form的行工厂生成，
 * 可回填初始值/详情值，收集填写的值和照片
 */
public class FormModuleView extends FormView {
    private FormContainer formContainer;
    private NestedScrollView scrollView;
    private JSONObject baseValue;

    public FormModuleView(Context context) {
        super(context);
    }

    public FormModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initForm(FormInfo formInfo, boolean subForm, FormModuleView parent) {
        initForm(formInfo, subForm, parent, false);
    }

    /**
     * @param subForm 分组、克隆项里的子表单，parent为所在的表单
     * @param detail  详情（只看）时每行只读
     */
    public void initForm(FormInfo formInfo, boolean subForm, FormModuleView parent, boolean detail) {
        Form form = new Form();
        form.setReadOnly(detail);
        SectionInfo section = new SectionInfo();
        if (formInfo != null && formInfo.getRows() != null) {
            for (JSONObject item : formInfo.getRows()) {
                AbstractRowInfo rowInfo = "CustomView".equals(item.getString("viewType"))
                        ? FormCustomViewRowInfo.parse(item) : RowInfoParser.parseRowInfo(item);
                if (rowInfo != null) {
                    section.addRowInfo(rowInfo);
                }
            }
        }
        form.addSectionInfo(section);
        setForm(form);
        // 先设的初始值在表单生成后回填
        fillValues(baseValue);
    }

    public void bind(FormInfo formInfo, boolean subForm, FormModuleView parent) {
        initForm(formInfo, subForm, parent);
    }

    /**
     * 自定义行按配置的类名生成；单选行用FormSelectRow，可由自定义逻辑改写选择页面的启动
     */
    @Override
    protected FormRow createRow(AbstractRowInfo rowInfo) {
        if (rowInfo instanceof FormCustomViewRowInfo) {
            try {
                Row row = (Row) Class.forName(((FormCustomViewRowInfo) rowInfo).getRowClass()).newInstance();
                row.bindInfo(this, rowInfo);
                return row;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (rowInfo.getRowType() == RowType.SelectView) {
            FormSelectRow row = new FormSelectRow();
            row.bindInfo(this, rowInfo);
            return row;
        }
        return super.createRow(rowInfo);
    }

    /**
     * 代行启动选择页面，结果经handleActivityResult回到该行
     */
    public void gotoRowAction(FormSelectRow row, Intent intent, Integer requestCode) {
        if (requestCode != null && getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        } else {
            getContext().startActivity(intent);
        }
    }

    public void setFormContainer(FormContainer formContainer) {
        this.formContainer = formContainer;
    }

    public FormContainer getFormContainer() {
        return formContainer;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public void setBaseValue(JSONObject baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * 表单各行无需预先加载的数据，列表不变时调用方直接回填
     */
    public void addDataLoaders(List<ObservableSource<Object>> loaders) {
    }

    public void prepareBaseValues(List<ObservableSource<Object>> loaders) {
        addDataLoaders(loaders);
    }

    public void fillValues(JSONObject values) {
        if (values == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() != null) {
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        fillData(data);
    }

    public void collectValues(JSONObject values, List<File> photos) {
        values.putAll(getSubmitData());
        photos.addAll(getSubmitFiles());
    }

    public void collectData(JSONObject values, List<File> photos) {
        collectValues(values, photos);
    }

    /**
     * 把填写的值与照片写入values、files
     */
    public void fillWithFiles(JSONObject values, List<File> files) {
        collectValues(values, files);
    }

    /**
     * 用values回填表单
     */
    public void fill(JSONObject values) {
        fillValues(values);
    }

    public void setData(JSONObject values) {
        fillValues(values);
    }

    public boolean isValid() {
        return validate();
    }

    /**
     * 清空：按同一描述重新生成各行
     */
    public void clear() {
        setForm(getForm());
    }

    /**
     * 重置为初始值
     */
    public void reset() {
        clear();
        fillValues(baseValue);
    }

    /**
     * 保留已填的值，各行改为只读或可编辑
     */
    public void setReadOnly(boolean readOnly) {
        Form form = getForm();
        if (form == null) {
            return;
        }
        JSONObject values = getSubmitData();
        form.setReadOnly(readOnly);
        for (SectionInfo section : form.getSectionInfoList()) {
            for (AbstractRowInfo rowInfo : section.getRowInfoList()) {
                rowInfo.setReadOnly(readOnly);
            }
        }
        setForm(form);
        fillValues(values);
    }

    /**
     * 有一行可提交的行已填写即有值
     */
    public boolean hasValue() {
        for (FormRow row : getRows()) {
            if (row.getRowInfo().isCanSubmit() && !row.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 联动事件不带内容：行之间的联动由各行的联动配置完成
     */
    public void onEvent(FormAssociatedEvent event) {
    }
}
