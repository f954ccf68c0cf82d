/*
 * Builds the form definition for recording dealer questions during a visit. It has one section
 * with two display-only label rows, an editable table whose items each hold a question text and a
 * yes/no solved flag, and two hidden rows submitted with the table's sub-records. createForm wraps
 * that section in a Form; in read-only mode it adds a query so saved records are loaded instead of
 * entered. The readOnly flag set in the constructor is read both while building rows and later
 * inside the table's item callback. A single ListableTextWatcher is created on the first editable
 * item bind and then receives each item's JSON by index.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/****
 * 拜访信息录入表单
 */
public class YumVisitItemSJWTAddFormCreator implements ICreateForm, Serializable {

    private static final long serialVersionUID = 894756344172894988L;

    private boolean readOnly = false;

    /**
     * Shared by every item's question EditText and created lazily by refreshWatcher. It pairs an
     * item index with that item's JSON so typed text is written into the matching record. It stays
     * null in read-only mode, because only the editable branch calls refreshWatcher.
     */
    private ListableTextWatcher watcher;

    public YumVisitItemSJWTAddFormCreator(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<SectionInfo>();

        SectionInfo sectionInfo = new SectionInfo();
        list.add(sectionInfo);

        AbstractRowInfo label1InfoRowInfo = new TextViewRowInfo();
        label1InfoRowInfo.setKey("label1");
        label1InfoRowInfo.setShowDivider(false);
        label1InfoRowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label1InfoRowInfo.setDefaultValue("事项");
        label1InfoRowInfo.setContentBold(true);
        label1InfoRowInfo.setPaddingBottom(0);
        // Label rows are display-only; setCanSubmit(false) keeps their text out of the submitted
        // data.
        label1InfoRowInfo.setCanSubmit(false);
        sectionInfo.addRowInfo(label1InfoRowInfo);

        AbstractRowInfo label2InfoRowInfo = new TextViewRowInfo();
        label2InfoRowInfo.setKey("label2");
        label2InfoRowInfo.setPaddingTop(5);
        label2InfoRowInfo.setContentTextSize(12);
        label2InfoRowInfo.setMaxLength(0);
        label2InfoRowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label2InfoRowInfo.setDefaultValue("经销商反馈问题处理、记录");
        label2InfoRowInfo.setCanSubmit(false);
        label2InfoRowInfo.setShowDivider(false);
        sectionInfo.addRowInfo(label2InfoRowInfo);

        TableRowInfo visitSJWTTableRowInfo = new TableRowInfo();
        visitSJWTTableRowInfo.setKey("cust_level3");
        visitSJWTTableRowInfo.setCanSubmit(true);
        visitSJWTTableRowInfo.setRequired(true);
        visitSJWTTableRowInfo.setEmptyMsg("请添加具体问题");
        visitSJWTTableRowInfo.setEnableDelete(true);
        // Items are submitted as sub-records, and putMultiSubmitKey maps each item field to its
        // submitted key, here under the same name.
        visitSJWTTableRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
        visitSJWTTableRowInfo.setHeaderResName("yum_recycle_header_sjwt");
        visitSJWTTableRowInfo.setItemResName("yum_recycle_item_sjwt");
        // The footer holding the "添加问题" add action appears only when editable, so a read-only form
        // offers no way to add items.
        visitSJWTTableRowInfo.setShowFooterView(!readOnly);
        visitSJWTTableRowInfo.setFooterContent("添加问题");
        visitSJWTTableRowInfo.setMaxShowCount(8);
        visitSJWTTableRowInfo.putMultiSubmitKey("question_desc", "question_desc");
        visitSJWTTableRowInfo.putMultiSubmitKey("is_solve", "is_solve");

        // An item with an empty question_desc fails the required check. is_solve defaults to "否",
        // so a new item starts unsolved and its checkbox renders as unchecked.
        visitSJWTTableRowInfo.addRequiredKey("question_desc");
        visitSJWTTableRowInfo.putDefaultValue("is_solve", "否");
        TableRow.ICustomTableUI customTable = new TableRow.ICustomTableUI() {

            private static final long serialVersionUID = -9192750567922645440L;

            // Runs for each bound item view. convertView must contain views tagged question_desc
            // and is_solve, matching the item layout named above; otherwise findViewWithTag
            // returns null and the following calls throw.
            @Override
            public void customItemView(Context context, FormRow formRow, final FormView form, FormTableView tableView,View convertView, final JSONObject dataJson, final int index) {

                final EditText questionEdit = convertView.findViewWithTag("question_desc");
                final ImageView isSolveView = convertView.findViewWithTag("is_solve");

                // Any value other than "是", including a missing key, shows the unchecked image.
                if("是".equals(dataJson.getString("is_solve"))){
                    isSolveView.setImageResource(R.drawable.checkbox_yes);
                }
                else{
                    isSolveView.setImageResource(R.drawable.checkbox_no);
                }

                if(readOnly){
                    questionEdit.setClickable(false);
                    questionEdit.setFocusable(false);
                    questionEdit.setFocusableInTouchMode(false);
                }
                else{
                    // The item's JSON is registered under its index before the EditText is wired
                    // to the watcher, so edits in this view are written back into this dataJson.
                    // Doing it on every bind keeps the index pointing at the record currently
                    // shown.
                    refreshWatcher(index,dataJson);
                    ListableTextWatcher.initEditText(questionEdit,watcher,index);
                }

                isSolveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener is attached in both modes, so this check is what
                        // stops a read-only form from toggling the flag.
                        if(readOnly){
                            return;
                        }
                        // dataJson and the image are updated together, and dataJson is the item's
                        // own record. For example, "否" becomes "是" and checkbox_yes is shown; a
                        // second click reverses both.
                        if("是".equals(dataJson.getString("is_solve"))){
                            dataJson.put("is_solve", "否");
                            isSolveView.setImageResource(R.drawable.checkbox_no);
                        }
                        else{
                            dataJson.put("is_solve", "是");
                            isSolveView.setImageResource(R.drawable.checkbox_yes);
                        }
                    }
                });
            }

            @Override
            public void customHeader(Context context, FormRow formRow, FormView form, FormTableView tableView, View convertView) {

            }

            @Override
            public void customFooter(Context context, FormRow formRow, FormView form, FormTableView tableView, View convertView) {


            }
        };
        visitSJWTTableRowInfo.setCustomTable(customTable);
        sectionInfo.addRowInfo(visitSJWTTableRowInfo);

        // Constant step value "10", submitted with SUBMITTYPE_SUB_WITH. createForm uses the same
        // "10" as the step query variable in read-only mode, so the two must stay equal.
        HiddenFormRowInfo stepRowInfo = new HiddenFormRowInfo();
        stepRowInfo.setKey("visit_step");
        stepRowInfo.setValue("10");
        stepRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        sectionInfo.addRowInfo(stepRowInfo);

        // No value is set here. visit_guid is also the guid key of the read-only query.
        AbstractRowInfo visitGuidRowInfo = new HiddenFormRowInfo();
        visitGuidRowInfo.setKey("visit_guid");
        visitGuidRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        sectionInfo.addRowInfo(visitGuidRowInfo);

        return list;
    }

    /**
     * On the first call, creates the watcher and binds it to the question_desc key; then stores
     * dataJson under index i.
     */
    private void refreshWatcher(int i, JSONObject dataJson) {
        if (watcher == null) {
            watcher = new ListableTextWatcher();
            watcher.setKey("question_desc");
        }
        watcher.putJson(i, dataJson);
    }

    /**
     * 创建表单
     */
    @Override
    public Form createForm(String s) {
        // The string argument is not used; the result depends only on readOnly.
        Form form = new Form();
        form.setTitle("收集问题");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());
        form.setType(2);
        form.setReadOnly(readOnly);
        // Read-only forms are filled by a query filtered by step "10" and keyed on visit_guid, and
        // the query is marked non-unique.
        if (readOnly) {
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step", "10");
            form.setGuidKey("visit_guid");
            form.setQueryUnique(false);
        }
        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }

}
