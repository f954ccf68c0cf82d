/*
 * Builds the serial-code report visit step form. It has two display-only label rows, a product
 * picker row in edit mode, and a required table of products in which each item needs a serial
 * code. A remark row and hidden step and visit rows complete the form. customItemView shows each
 * item's price. In edit mode it binds the item's edit text to one shared ListableTextWatcher,
 * which refreshWatcher fills with items by position; in read-only mode it makes that field
 * non-editable. An editable table starts with four fixed items. createForm sets form type 2 and,
 * when read-only, a non-unique query for step "08" keyed by visit_guid.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 串码上报
 */
public class YumVisitItemCMSBAddFormCreator implements ICreateForm, Serializable {

    private static final long serialVersionUID = 894756344172894988L;

    /**
     * Created lazily on the first edit-mode bind and then reused for every item view.
     */
    private ListableTextWatcher watcher;

    /**
     * Fixed at construction. initSections reads it to decide which rows exist, the item view
     * binding reads it, and so does createForm.
     */
    private boolean readOnly;

    public YumVisitItemCMSBAddFormCreator(boolean readOnly) {
        this.readOnly = readOnly;
    }


    private List<SectionInfo> initSections() {
        List<SectionInfo> sections = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        sections.add(section);

        // The two label rows only display text; setCanSubmit(false) is set on both.
        TextViewRowInfo label1Info = new TextViewRowInfo();
        label1Info.setKey("label1");
        label1Info.setShowDivider(false);
        label1Info.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label1Info.setContentBold(true);
        label1Info.setDefaultValue("事项");
        label1Info.setPaddingBottom(0);
        label1Info.setCanSubmit(false);
        section.addRowInfo(label1Info);

        TextViewRowInfo label2Info = new TextViewRowInfo();
        label2Info.setKey("label2");
        label2Info.setPaddingTop(5);
        label2Info.setContentTextSize(12);
        label2Info.setMaxLength(0);
        label2Info.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label2Info.setDefaultValue("根据实际库存对比系统库存，将多余串码及时上报");
        label2Info.setCanSubmit(false);
        label2Info.setShowSegment(true);
        section.addRowInfo(label2Info);

        //编辑模式下显示产品选择
        if (!readOnly) {
            SelectViewRowInfo productInfo = new SelectViewRowInfo();
            productInfo.setKey("label3");
            productInfo.setLabel("产品选择");
            productInfo.setCanSubmit(false);
            productInfo.setShowSegment(true);
            // The picker row is not submitted, and clicking it only shows a toast.
            productInfo.setItemClickListner(new Row.OnFormItemClickListner() {
                private static final long serialVersionUID = 5675255327023805159L;

                @Override
                public void onClick(Context context, FormRow row, FormView formView) {
                    CommonTools.showToast(context, "暂未开放");
                }
            });
            section.addRowInfo(productInfo);
        }

        // The table is required and submitted, its items can be deleted, and each item is drawn
        // from the yum_recycle_item_cmsb layout resource.
        TableRowInfo tableRowInfo = new TableRowInfo();
        tableRowInfo.setKey("cust_level3");
        tableRowInfo.setCanSubmit(true);
        tableRowInfo.setRequired(true);
        tableRowInfo.setEnableDelete(true);
        tableRowInfo.setEmptyMsg("请填写具体产品信息");
        tableRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
        tableRowInfo.setItemResName("yum_recycle_item_cmsb");
        // The four mappings use the same name on both sides, so product_guid, product_name, price
        // and serial_code keep their names. addRequiredKey makes serial_code the field each item
        // must have.
        tableRowInfo.putMultiSubmitKey("product_guid", "product_guid");
        tableRowInfo.putMultiSubmitKey("product_name", "product_name");
        tableRowInfo.putMultiSubmitKey("price", "price");
        tableRowInfo.putMultiSubmitKey("serial_code", "serial_code");
        tableRowInfo.addRequiredKey("serial_code");

        tableRowInfo.setCustomTable(new TableRow.ICustomTableUI() {
            private static final long serialVersionUID = -7424025240663101226L;

            @Override
            public void customHeader(Context context, FormRow row, FormView formView, FormTableView formTableView, View header) {

            }

            @Override
            public void customItemView(Context context, FormRow row, FormView formView, FormTableView formTableView, View convertView, JSONObject item, final int position) {
                // The price view is found by tag, while the edit text and its label come from
                // resource ids. The item layout must provide all three, or these lookups return
                // null.
                TextView priceView = convertView.findViewWithTag("price");
                EditText realStockEdit = convertView.findViewById(R.id.item_stock_real);
                TextView realStockLabel = convertView.findViewById(R.id.item_label);

                // A price of "3999" is shown as "¥ 3999".
                priceView.setText("¥ " + item.getString("price"));
                // readOnly is the enclosing creator's field, read each time an item view is bound.
                if (readOnly) {
                    realStockLabel.setText("串码");
                }

                if (readOnly) {
                    realStockEdit.setClickable(false);
                    realStockEdit.setFocusable(false);
                    realStockEdit.setFocusableInTouchMode(false);
                } else {
                    // refreshWatcher must run first. It creates the watcher on the first bind and
                    // records this item under its position, and only then is the edit text
                    // attached with that same position.
                    refreshWatcher(position, item);
                    ListableTextWatcher.initEditText(realStockEdit, watcher, position);
                }
            }

            @Override
            public void customFooter(Context context, FormRow row, FormView formView, FormTableView formTableView, View footer) {

            }
        });
        // Only an editable form starts with items. These four carry guids "1" to "4", a name and a
        // price of "3999", and leave serial_code for the user to fill in.
        if (!this.readOnly) {
            JSONObject item = new JSONObject();
            item.put("product_guid", "1");
            item.put("product_name", "vivo NEX 64G");
            item.put("price", "3999");
            tableRowInfo.addData(item);
            JSONObject item2 = new JSONObject();
            item2.put("product_guid", "2");
            item2.put("product_name", "vivo X21 64G");
            item2.put("price", "3999");
            tableRowInfo.addData(item2);
            JSONObject item3 = new JSONObject();
            item3.put("product_guid", "3");
            item3.put("product_name", "vivo Y83 64G");
            item3.put("price", "3999");
            tableRowInfo.addData(item3);
            JSONObject item4 = new JSONObject();
            item4.put("product_guid", "4");
            item4.put("product_name", "vivo Z1 64G");
            item4.put("price", "3999");
            tableRowInfo.addData(item4);
        }


        section.addRowInfo(tableRowInfo);

        RemarkViewRowInfo remarkInfo = new RemarkViewRowInfo();
        remarkInfo.setKey("remark");
        remarkInfo.setHint("请填写备注信息");
        // The remark, step and visit rows use SUBMITTYPE_SUB_WITH, whereas the table uses
        // SUBMITTYPE_SUB.
        remarkInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        remarkInfo.setShowSegment(true);
        section.addRowInfo(remarkInfo);

        HiddenFormRowInfo hiddenStepInfo = new HiddenFormRowInfo();
        hiddenStepInfo.setKey("visit_step");
        // "08" is the same step value that the read-only query in createForm uses.
        hiddenStepInfo.setValue("08");
        hiddenStepInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        section.addRowInfo(hiddenStepInfo);

        HiddenFormRowInfo stepGuidInfo = new HiddenFormRowInfo();
        // No value is set for this row here.
        stepGuidInfo.setKey("visit_guid");
        stepGuidInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        section.addRowInfo(stepGuidInfo);

        return sections;
    }

    /**
     * Creates the watcher with key "serial_code" on first use, then hands it the item for the
     * given position.
     */
    private void refreshWatcher(int position, JSONObject item) {
        if (watcher == null) {
            watcher = new ListableTextWatcher();
            watcher.setKey("serial_code");
        }
        watcher.putJson(position, item);
    }

    @Override
    public Form createForm(String s) {
        Form detailForm = new Form();
        detailForm.setTitle("串码上报");
        detailForm.setCloudCode("bs_visit_group1");
        detailForm.setSectionInfoList(initSections());
        // This form uses type 2, while the other two creators use 0.
        detailForm.setType(2);
        detailForm.setReadOnly(readOnly);

        if(readOnly){
            detailForm.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            detailForm.addQueryVar("step", "08");
            detailForm.setGuidKey("visit_guid");
            // Only this read-only path turns off query uniqueness.
            detailForm.setQueryUnique(false);
        }

        return detailForm;
    }

    @Override
    public int getVerson() {
        return 1;
    }
}
