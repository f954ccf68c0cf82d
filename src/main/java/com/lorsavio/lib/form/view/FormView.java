/*
 * LinearLayout that builds one Section per SectionInfo and one row per row config from a Form, and
 * then drives every row for the hosting screen. setForm must come first, because it fills the row
 * list and key map that validation, submit data, upload, drafts, state save and restore, activity
 * results, the back key and lifecycle calls all walk in form order. guid ties the form to a stored
 * record: when it is empty, upload inserts and keeps the returned id; when it is set, upload
 * updates. Drafts use guid or a generated draftGuid and are stored as a JSON array in private
 * SharedPreferences.
 */
package com.lorsavio.lib.form.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.RowFactoryRegistry;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.Section;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.link.RowLinkListener;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.net.querymodule.bean.Parameter;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.bean.CommonSavedState;
import com.lorsavio.lib.tool.bean.DraftsInfo;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 表单容器：按Form的分段和行配置生成各行，负责校验、回填、保存状态、草稿和上报
 */
public class FormView extends LinearLayout {

    /**
     * 草稿保存在本地的SharedPreferences文件名与键
     */
    public static final String DRAFTS_PREFS = "form_drafts";
    /**
     * Holds a JSON array string of draft records, each with guid, comments, creator, jsondata and
     * time.
     */
    public static final String DRAFTS_KEY = "drafts";

    private Form form;
    /**
     * Record id, taken from setGuid, restoreState or the return of the insert call in upload; it
     * chooses between insert and update.
     */
    private String guid;
    /**
     * Generated on the first draft save of a form without a guid, so later saves overwrite the
     * same draft.
     */
    private String draftGuid;
    private final List<Section> sections = new ArrayList<>();
    /**
     * All rows across all sections, in the order they were added; every loop below follows this
     * order.
     */
    private final List<FormRow> rows = new ArrayList<>();
    /**
     * Insertion-ordered; when two rows share a key, the later one replaces the earlier here, but
     * both stay in rows.
     */
    private final Map<String, FormRow> rowKeyMap = new LinkedHashMap<>();

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Form getForm() {
        return form;
    }

    /**
     * 生成表单的各行。只读表单的每一行都只读
     */
    public void setForm(Form form) {
        // Old views, sections, rows and keys are cleared before building, so a null form or a form
        // without sections leaves an empty view.
        this.form = form;
        removeAllViews();
        sections.clear();
        rows.clear();
        rowKeyMap.clear();
        if (form == null || form.getSectionInfoList() == null) {
            return;
        }
        for (SectionInfo sectionInfo : form.getSectionInfoList()) {
            Section section = new Section(getContext());
            for (AbstractRowInfo rowInfo : sectionInfo.getRowInfoList()) {
                // A read-only form writes the flag into each row info object itself, so the flag
                // stays on that object.
                if (form.isReadOnly()) {
                    rowInfo.setReadOnly(true);
                }
                rowInfo.setSectionid(sectionInfo.getId());
                FormRow row = createRow(rowInfo);
                // A row the factory does not build is skipped and never reaches rows or the key
                // map.
                if (row == null) {
                    continue;
                }
                addRow(section, row, rowInfo);
            }
            sections.add(section);
            addView(section);
        }
    }

    /**
     * 按行类型生成行，子类可换用自己的行
     */
    protected FormRow createRow(AbstractRowInfo rowInfo) {
        return RowFactoryRegistry.createRowView(this, rowInfo);
    }

    /**
     * A row whose view is null is still tracked, linked and keyed; it just adds nothing to the
     * layout.
     */
    private void addRow(Section section, final FormRow row, final AbstractRowInfo rowInfo) {
        View view = row.createView(getContext());
        if (view != null) {
            if (rowInfo.isShowSegment()) {
                View segment = new View(getContext());
                // A 10dp gap turned into pixels; at density 2.0 this is 20px.
                int height = (int) (10 * getResources().getDisplayMetrics().density);
                section.addView(segment, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(rowInfo.getMarginLeft(), rowInfo.getMarginTop(), rowInfo.getMarginRight(), rowInfo.getMarginBottom());
            section.addView(view, lp);
            // Hidden rows are still added to the section, so they can be shown later.
            if (rowInfo.isDefaultHidden()) {
                view.setVisibility(GONE);
            }
            // 文本按钮行的点击回调由按钮触发
            if (rowInfo.getItemClickListner() != null && rowInfo.getRowType() != RowType.TextBtn) {
                // Clicking anywhere on the row view runs the configured row callback.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowInfo.getItemClickListner().onClick(getContext(), row, FormView.this);
                    }
                });
            }
        }
        // The link callback is set only when the link flag and an implementation are both present;
        // it receives the changed row and its new value.
        if (rowInfo.isLink() && rowInfo.getLinkImp() != null) {
            row.setLinkListener(new RowLinkListener() {
                @Override
                public void onValueChanged(FormRow source, Object value) {
                    rowInfo.getLinkImp().link(getContext(), source, FormView.this, value);
                }
            });
        }
        section.getRowList().add(row);
        rows.add(row);
        // Rows with a null key are left out of the map, so findRow cannot return them.
        if (row.getKey() != null) {
            rowKeyMap.put(row.getKey(), row);
        }
    }

    public List<FormRow> getRows() {
        return rows;
    }

    public Map<String, FormRow> getRowKeyMap() {
        return rowKeyMap;
    }

    public FormRow findRow(String key) {
        return rowKeyMap.get(key);
    }

    public FormRow getRow(String key) {
        return findRow(key);
    }

    public FormRow getRowByKey(String key) {
        return findRow(key);
    }

    public FormRow findRowByKey(String key) {
        return findRow(key);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 校验可见的行：必填项不能为空，内容满足行的校验规则。第一处不通过时提示并返回false
     */
    public boolean validate() {
        // Hidden rows are skipped. The required-empty check comes before the row's own isValid,
        // and the first failure in form order stops the loop.
        for (FormRow row : rows) {
            if (!row.isVisible()) {
                continue;
            }
            if (row.isRequired() && row.isEmpty()) {
                // Rows that are not Row instances get a generic message.
                showMessage(row instanceof Row ? ((Row) row).getEmptyMessage() : "请填写必填项");
                return false;
            }
            if (!row.isValid()) {
                String msg = row instanceof Row ? ((Row) row).getInvalidMessage() : null;
                // A missing or empty message from the row is replaced by a generic one.
                showMessage(TextUtils.isEmpty(msg) ? "填写的内容不符合要求" : msg);
                return false;
            }
        }
        return true;
    }

    private void showMessage(String msg) {
        // 行自己提示时不给提示
        if (msg == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 要提交的数据：可提交的行写入各自的值，再加上流程参数和guid
     */
    public JSONObject getSubmitData() {
        // Only Row instances whose info allows submit fill the data. Values written later replace
        // earlier ones under the same key, so a workflow parameter overrides a row value and the
        // guid is written last.
        JSONObject data = new JSONObject();
        for (FormRow row : rows) {
            AbstractRowInfo rowInfo = row.getRowInfo();
            if (!rowInfo.isCanSubmit() || !(row instanceof Row)) {
                continue;
            }
            ((Row) row).fillJsonObject(data);
        }
        if (form != null && form.getWfParameters() != null) {
            for (Parameter p : form.getWfParameters()) {
                data.put(p.getKey(), p.getValue());
            }
        }
        if (!TextUtils.isEmpty(guid) && form != null) {
            // The guid is written under the form's own guid key.
            data.put(form.getGuidKey(), guid);
        }
        return data;
    }

    public List<File> getSubmitFiles() {
        List<File> files = new ArrayList<>();
        for (FormRow row : rows) {
            // Files follow the same submit filter as getSubmitData.
            if (row instanceof Row && row.getRowInfo().isCanSubmit()) {
                files.addAll(((Row) row).getFiles());
            }
        }
        return files;
    }

    private String getSubmitCode() {
        if (form == null) {
            return null;
        }
        // A non-empty cloud code is used in place of the table name.
        return !TextUtils.isEmpty(form.getCloudCode()) ? form.getCloudCode() : form.getTablename();
    }

    /**
     * 校验后上报：新记录插入（guid由上报生成并记下），已有guid的记录更新
     */
    public void upload(ResultListener listener) {
        // Failing validation only shows a toast and returns, and the listener is not called.
        if (form == null || !validate()) {
            return;
        }
        JSONObject data = getSubmitData();
        List<File> files = getSubmitFiles();
        String code = getSubmitCode();
        if (TextUtils.isEmpty(guid)) {
            // The returned id is kept, so the next upload of the same form becomes an update.
            guid = NetWorkMgr.INSTANCE.insert(form.getModelCode(), code, data, files, form.getBefore(), form.getAfter(), form.isCaching(), listener);
        } else {
            NetWorkMgr.INSTANCE.updateWithFile(form.getModelCode(), code, guid, form.getVersionCode(), data, files, form.getBefore(), form.getAfter(), listener, form.getTitle());
        }
    }

    /**
     * Both NetResultParser entry points run the same upload.
     */
    public void upload(NetResultParser parser) {
        upload((ResultListener) parser);
    }

    public void submit(NetResultParser parser) {
        upload((ResultListener) parser);
    }

    /**
     * 保存草稿到本地，draftsInfo不为空时覆盖该草稿。完成后通知parser
     */
    public void saveDrafts(NetResultParser parser, DraftsInfo draftsInfo, String name, String creatorClass) {
        // A record guid is preferred over the local draft id, so the draft of an uploaded record
        // is keyed by its guid.
        String draftId = TextUtils.isEmpty(guid) ? draftGuid : guid;
        if (TextUtils.isEmpty(draftId)) {
            // A random UUID with the dashes removed, giving 32 hex characters.
            draftGuid = UUID.randomUUID().toString().replace("-", "");
            draftId = draftGuid;
        }
        JSONObject dataJson = new JSONObject();
        // Unlike getSubmitData, every Row writes into the draft, even one that cannot be
        // submitted.
        for (FormRow row : rows) {
            if (row instanceof Row) {
                ((Row) row).fillJsonObject(dataJson);
            }
        }
        JSONObject draft = new JSONObject();
        draft.put("guid", draftId);
        draft.put("data", dataJson);
        String jsondata = draft.toJSONString();

        SharedPreferences sp = getContext().getSharedPreferences(DRAFTS_PREFS, Context.MODE_PRIVATE);
        // A missing preference reads as an empty array.
        JSONArray list = JSON.parseArray(sp.getString(DRAFTS_KEY, "[]"));
        JSONObject record = null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            // A record whose guid matches is updated in place, so a draft is never duplicated.
            if (draftId.equals(item.getString("guid"))) {
                record = item;
                break;
            }
        }
        if (record == null) {
            record = new JSONObject();
            record.put("guid", draftId);
            list.add(record);
        }
        // Comments already on draftsInfo win over the name passed in.
        String comments = draftsInfo != null && !TextUtils.isEmpty(draftsInfo.getComments()) ? draftsInfo.getComments() : name;
        record.put("comments", comments);
        record.put("creator", creatorClass);
        record.put("jsondata", jsondata);
        record.put("time", System.currentTimeMillis());
        // apply writes in the background, and the parser is told right away.
        sp.edit().putString(DRAFTS_KEY, list.toJSONString()).apply();
        if (draftsInfo != null) {
            draftsInfo.setJsondata(jsondata);
        }
        if (parser != null) {
            // The parser gets the draft JSON itself, not a server reply.
            parser.onSucc(jsondata);
        }
    }

    /**
     * Each row reads its own keys from the same map.
     */
    public void fillData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        for (FormRow row : rows) {
            row.fillData(data);
        }
    }

    public void fillListData(List<Map<String, String>> listData) {
        if (listData == null) {
            return;
        }
        for (FormRow row : rows) {
            row.fillRowData(listData);
        }
    }

    /**
     * Drafts are filled the same way as ordinary data.
     */
    public void fillDraftsData(Map<String, String> data) {
        fillData(data);
    }

    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // The guid is saved so an update is still possible after the screen is recreated.
        outState.putString("form_guid", guid);
        for (FormRow row : rows) {
            // Each row saves into its own state under "form_row_" plus the row id, so rows with
            // the same id would overwrite each other.
            CommonSavedState state = new CommonSavedState(View.BaseSavedState.EMPTY_STATE);
            row.saveState(state);
            outState.putParcelable("form_row_" + row.getId(), state);
        }
    }

    public void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        // The guid is replaced only when it was saved, so a missing entry keeps the current guid.
        if (savedState.containsKey("form_guid")) {
            guid = savedState.getString("form_guid");
        }
        // Only rows that already exist are restored, so setForm has to run before this.
        for (FormRow row : rows) {
            Parcelable p = savedState.getParcelable("form_row_" + row.getId());
            if (p instanceof CommonSavedState) {
                row.restoreState((CommonSavedState) p);
            }
        }
    }

    /**
     * 页面返回结果交给各行，以及行配置的结果回调
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every row sees every result and filters by request code itself. A configured result
        // callback runs after the row's own handling.
        for (FormRow row : rows) {
            row.onActivityResult(requestCode, resultCode, data);
            AbstractRowInfo rowInfo = row.getRowInfo();
            if (rowInfo.getActivityResultListner() != null) {
                rowInfo.getActivityResultListner().onActivityResult(getContext(), requestCode, resultCode, data, row, this);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键先交给各行处理，有行处理时返回true
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the rows, and the first row whose goBack returns true
        // consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (FormRow row : rows) {
                if (row.goBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void resume() {
        // Lifecycle calls reach only Row instances, in form order.
        for (FormRow row : rows) {
            if (row instanceof Row) {
                ((Row) row).onResume();
            }
        }
    }

    public void pause() {
        for (FormRow row : rows) {
            if (row instanceof Row) {
                ((Row) row).onPause();
            }
        }
    }

    public void destroy() {
        for (FormRow row : rows) {
            if (row instanceof Row) {
                ((Row) row).onDestroy();
            }
        }
    }
}
