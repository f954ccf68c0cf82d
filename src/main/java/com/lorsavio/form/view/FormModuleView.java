/*
 * Form built from server row configs. initForm turns each plain row into a row info in the current
 * section, and gives each GroupView or CloneView item its own empty section. setForm then lets
 * lib.form build the rows and adds a FormGroupView or FormGroupCloneView into each reserved
 * section. fillValues, collectValues, validate and handleActivityResult cover the plain rows and
 * then each group view, with activity results also passed on to the sub forms. Dictionary rows get
 * their options from local tables, and addDataLoaders syncs those tables before reloading the
 * options.
 */
package com.lorsavio.form.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.form.bean.FormAssociatedEvent;
import com.lorsavio.form.bean.FormCustomViewRowInfo;
import com.lorsavio.form.bean.FormGroupInfo;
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
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.tool.bean.DictInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按服务器下发的表单描述(FormInfo的行配置)生成的表单：行由lib.form的行工厂生成，
 * 分组(GroupView)与克隆行(CloneView)由FormGroupView、FormGroupCloneView生成，
 * 可回填初始值/详情值，收集填写的值和照片
 */
public class FormModuleView extends FormView {
    private FormContainer formContainer;
    private NestedScrollView scrollView;
    /**
     * Initial values. They are filled after every initForm and again by reset.
     */
    private JSONObject baseValue;
    /** 子表单所在的表单 */
    private FormModuleView parent;
    /** 分组、克隆项里的子表单：页面结果、字典加载转给它们 */
    private final List<FormModuleView> subForms = new ArrayList<>();
    /** 分组、克隆行的配置，按其所占的段序号 */
    private final Map<Integer, JSONObject> groupItems = new LinkedHashMap<>();
    /**
     * Each generated group or clone view mapped to its config. Insertion order is kept, so fill,
     * collect and validate visit groups in form order.
     */
    private final Map<View, FormGroupInfo> groupViews = new LinkedHashMap<>();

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
        this.parent = parent;
        // The contains check keeps a sub form from being registered twice when it is initialized
        // again.
        if (subForm && parent != null && !parent.subForms.contains(this)) {
            parent.subForms.add(this);
        }
        Form form = new Form();
        form.setReadOnly(detail);
        // Cleared so a re-init doesn't keep group entries from the previous description.
        groupItems.clear();
        SectionInfo section = new SectionInfo();
        if (formInfo != null && formInfo.getRows() != null) {
            for (JSONObject item : formInfo.getRows()) {
                String viewType = item.getString("viewType");
                if ("GroupView".equals(viewType) || "CloneView".equals(viewType)) {
                    // 分组、克隆行各占一段，各段生成后放进该段
                    form.addSectionInfo(section);
                    // The key is the index the empty section below will take. For example, rows
                    // [A, Group, B] give section 0 {A}, key 1 for an empty section 1, then section
                    // 2 {B}. setForm later adds the group view to child 1, which assumes one child
                    // per section, in order.
                    groupItems.put(form.getSectionInfoList().size(), item);
                    form.addSectionInfo(new SectionInfo());
                    section = new SectionInfo();
                    continue;
                }
                // CustomView items are parsed here and all other items by RowInfoParser. An item
                // that parses to null is dropped.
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
     * 生成各行，再生成分组、克隆行放进其所占的段；只读表单的分组、克隆行也只读
     */
    @Override
    public void setForm(Form form) {
        super.setForm(form);
        // Both lists are rebuilt from groupItems on every setForm, including clear, reset and
        // setReadOnly.
        subForms.clear();
        groupViews.clear();
        for (Map.Entry<Integer, JSONObject> e : groupItems.entrySet()) {
            // A reserved section with no matching child is skipped, and so is every group when the
            // form is null.
            if (form == null || e.getKey() >= getChildCount()) {
                continue;
            }
            // A read-only form makes every group and clone config read-only.
            FormGroupInfo groupInfo = FormGroupInfo.parse(e.getValue(), form.isReadOnly());
            View view;
            if ("CloneView".equals(e.getValue().getString("viewType"))) {
                FormGroupCloneView cloneView = new FormGroupCloneView(getContext());
                cloneView.bind(groupInfo, this);
                view = cloneView;
            } else {
                FormGroupView groupView = new FormGroupView(getContext());
                groupView.bind(groupInfo, this);
                // Only group views are switched to read-only here. Clone views get the flag only
                // through groupInfo.
                if (groupInfo.isReadonly()) {
                    groupView.setReadOnly(true);
                }
                view = groupView;
            }
            groupViews.put(view, groupInfo);
            ((ViewGroup) getChildAt(e.getKey())).addView(view);
        }
    }

    /**
     * 自定义行按配置的类名生成；单选行用FormSelectRow，可由自定义逻辑改写选择页面的启动
     */
    @Override
    protected FormRow createRow(AbstractRowInfo rowInfo) {
        if (rowInfo instanceof FormCustomViewRowInfo) {
            try {
                // rowClass must name a Row subclass with a public no-argument constructor. A
                // missing class, a wrong type or a failing constructor prints the stack trace and
                // returns null.
                Row row = (Row) Class.forName(((FormCustomViewRowInfo) rowInfo).getRowClass()).newInstance();
                row.bindInfo(this, rowInfo);
                return row;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Every single-select row becomes a FormSelectRow, so gotoRowAction and the listener hook
        // are available on it.
        if (rowInfo.getRowType() == RowType.SelectView) {
            FormSelectRow row = new FormSelectRow();
            row.bindInfo(this, rowInfo);
            return row;
        }
        // Options are loaded from the local tables when the row is created. They may be stale
        // before the sync in addDataLoaders, which loads them again afterwards.
        if (isDictRow(rowInfo)) {
            loadDict((ExpandSelectViewRowInfo) rowInfo);
        }
        return super.createRow(rowInfo);
    }

    private static boolean isDictRow(AbstractRowInfo rowInfo) {
        return rowInfo instanceof ExpandSelectViewRowInfo && !TextUtils.isEmpty(((ExpandSelectViewRowInfo) rowInfo).getDictCode());
    }

    /**
     * 字典单选行的选项取自本地字典表：dictType为CRM时按名称dictCode取get_crm_dict的items，
     * 否则取get_ls_dms_dict中分类为dictCode的名称；OLD_CODE时提交名称对应的编码
     */
    private static void loadDict(ExpandSelectViewRowInfo info) {
        if (info.getDictType() == ExpandSelectViewRowInfo.DICTTYPE_OLD_CODE) {
            Map<String, String> codes = new HashMap<>();
            info.setDataList(DictInfo.initList(info.getDictCode(), codes));
            info.setSubmitTransMap(codes);
        } else if (info.getDictType() == ExpandSelectViewRowInfo.DICTTYPE_OLD_NAME) {
            info.setDataList(DictInfo.fetchList(info.getDictCode()));
        } else {
            info.setDataList(DictInfo.fetchCrmList(info.getDictCode()));
        }
    }

    /** 本表单及子表单的字典单选行 */
    private void collectDictRows(List<FormRow> out) {
        // Recurses through sub forms of any depth.
        for (FormRow row : getRows()) {
            if (isDictRow(row.getRowInfo())) {
                out.add(row);
            }
        }
        for (FormModuleView subForm : subForms) {
            subForm.collectDictRows(out);
        }
    }

    /**
     * 代行启动选择页面，结果经handleActivityResult回到该行
     */
    public void gotoRowAction(FormSelectRow row, Intent intent, Integer requestCode) {
        // Same fallback as openForm: with no request code, or a context that is not an Activity,
        // no result comes back.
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
        // Walks up the parent chain and returns the nearest container that was set, or null.
        return formContainer == null && parent != null ? parent.getFormContainer() : formContainer;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public NestedScrollView getScrollView() {
        return scrollView == null && parent != null ? parent.getScrollView() : scrollView;
    }

    public void setBaseValue(JSONObject baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * 字典单选行（含子表单里的）的字典表先从服务器同步到本地，完成后在主线程给这些行换上选项；
     * 没有字典单选行时列表不变，调用方直接回填
     */
    public void addDataLoaders(List<ObservableSource<Object>> loaders) {
        final List<FormRow> dictRows = new ArrayList<>();
        collectDictRows(dictRows);
        // With no dictionary rows the list is left unchanged and no sync runs.
        if (dictRows.isEmpty()) {
            return;
        }
        // The set removes duplicate table names. For example, three CRM rows and one other
        // dictionary row sync just two tables.
        final Set<String> tables = new LinkedHashSet<>();
        for (FormRow row : dictRows) {
            boolean crm = ((ExpandSelectViewRowInfo) row.getRowInfo()).getDictType() == ExpandSelectViewRowInfo.DICTTYPE_CRM;
            tables.add(crm ? DictInfo.DICT_TABNAME_CRM : DictInfo.DICT_TABNAME);
        }
        // The sync runs on the io scheduler. The emitted table list only triggers doOnNext, and
        // its value is otherwise unused.
        loaders.add(Observable.fromCallable(() -> {
            for (String table : tables) {
                DataVersionMgr.syncDataVersion(table, true);
            }
            return (Object) tables.toString();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(o -> {
            for (FormRow row : dictRows) {
                ExpandSelectViewRowInfo info = (ExpandSelectViewRowInfo) row.getRowInfo();
                loadDict(info);
                ((FormExpandSelectView) row.getView()).setOptions(info.getDataList(), info.getTitle());
                // The first option is preselected only when the row asks for it, is still empty
                // and has at least one option.
                if (info.isShowFirstData() && row.isEmpty() && !info.getDataList().isEmpty()) {
                    row.setValue(info.getDataList().get(0));
                }
            }
        }));
    }

    public void prepareBaseValues(List<ObservableSource<Object>> loaders) {
        addDataLoaders(loaders);
    }

    public void fillValues(JSONObject values) {
        if (values == null) {
            return;
        }
        // Null values are dropped and the rest turned into strings. For example, {"a":1,"b":null}
        // becomes {"a":"1"}.
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() != null) {
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // 提交时换成编码的选项，回填时换回名称
        for (FormRow row : getRows()) {
            Map<String, String> trans = row.getRowInfo() instanceof ExpandSelectViewRowInfo ? ((ExpandSelectViewRowInfo) row.getRowInfo()).getSubmitTransMap() : null;
            for (Map.Entry<String, String> e : trans == null ? new HashMap<String, String>().entrySet() : trans.entrySet()) {
                // Each entry's value is what was submitted and its key is what the row shows. For
                // example, the map {"Male":"1"} turns a stored "1" back into "Male".
                if (e.getValue().equals(data.get(row.getKey()))) {
                    data.put(row.getKey(), e.getKey());
                }
            }
        }
        // Plain rows are filled first. Group views then read from the original values, not from
        // the converted map.
        fillData(data);
        for (Map.Entry<View, FormGroupInfo> e : groupViews.entrySet()) {
            // Group views always receive all the values. Clone views load only when their submit
            // key has a non-null value, which keeps their default items otherwise.
            if (e.getKey() instanceof FormGroupView) {
                ((FormGroupView) e.getKey()).setData(values);
            } else if (values.get(e.getValue().getCode()) != null) {
                ((FormGroupCloneView) e.getKey()).loadData(values);
            }
        }
    }

    /**
     * 分组的值与各行同级写入values，克隆行的各项以数组写在其提交键下
     */
    public void collectValues(JSONObject values, List<File> photos) {
        // Plain rows go first, so a group value written later under the same key replaces the
        // row's value.
        values.putAll(getSubmitData());
        photos.addAll(getSubmitFiles());
        for (View view : groupViews.keySet()) {
            if (view instanceof FormGroupView) {
                ((FormGroupView) view).collectData(values, photos);
            } else {
                ((FormGroupCloneView) view).fillJson(values, photos);
            }
        }
    }

    /**
     * 各行及各分组、克隆项都通过才通过
     */
    @Override
    public boolean validate() {
        if (!super.validate()) {
            return false;
        }
        for (View view : groupViews.keySet()) {
            // Stops at the first group or clone view that fails. Plain rows are already checked by
            // super.validate.
            if (view instanceof FormGroupView ? !((FormGroupView) view).isValid() : !((FormGroupCloneView) view).isAllValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 子表单里的行打开的页面，结果也回到该行
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Iterating over a copy keeps a sub form that changes the list during handling from
        // breaking the loop.
        for (FormModuleView subForm : new ArrayList<>(subForms)) {
            subForm.handleActivityResult(requestCode, resultCode, data);
        }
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
        // Rebuilds every row from the same Form, so all entered values and group items are lost.
        setForm(getForm());
    }

    /**
     * 重置为初始值
     */
    public void reset() {
        clear();
        // Clears the form, then fills the initial values back in. A null baseValue leaves it
        // empty.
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
        JSONObject values = new JSONObject();
        // Current values are captured before the rebuild, and the collected photos are thrown
        // away.
        collectValues(values, new ArrayList<File>());
        form.setReadOnly(readOnly);
        for (SectionInfo section : form.getSectionInfoList()) {
            for (AbstractRowInfo rowInfo : section.getRowInfoList()) {
                // Each row info carries its own flag, so the flag is set on every row as well as
                // on the form. Groups follow form.isReadOnly in setForm.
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
            // Only plain rows that can be submitted count. Values inside groups and clones are not
            // checked.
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
