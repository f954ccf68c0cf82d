/*
 * Builds the information-collection form. It has one section with two display-only instruction
 * labels, two required numeric fields for store and product sales, a free-text remark on changes
 * in the surrounding market, and hidden visit_step "01" and visit_guid rows. createForm wraps the
 * section in a Form, and in read-only mode it loads saved data by a query on step "01" keyed on
 * visit_guid.
 */
package com.lorsavio.yum.formcreator;

import android.text.InputType;

import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/****
 * 拜访信息采集表单
 */
public class YumVisitItemXXCJAddFormCreator implements ICreateForm, Serializable {

    private static final long serialVersionUID = 7931674585175073192L;

    private boolean readOnly = false;

    public YumVisitItemXXCJAddFormCreator(boolean readOnly){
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
        label1InfoRowInfo.setPaddingBottom(0);
        label1InfoRowInfo.setContentBold(true);
        // Not submitted; the label only shows the heading text.
        label1InfoRowInfo.setCanSubmit(false);
        sectionInfo.addRowInfo(label1InfoRowInfo);

        AbstractRowInfo label2InfoRowInfo = new TextViewRowInfo();
        label2InfoRowInfo.setKey("label2");
        label2InfoRowInfo.setPaddingTop(5);
        label2InfoRowInfo.setContentTextSize(12);
        label2InfoRowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        // The "\n" puts the second instruction on its own line.
        label2InfoRowInfo.setDefaultValue("交流询问近日门店销量信息，关于vivo销量，周边市场的变化。\n注意 ：对于经销商要倾听多余反驳");
        label2InfoRowInfo.setCanSubmit(false);
        label2InfoRowInfo.setShowSegment(true);
        sectionInfo.addRowInfo(label2InfoRowInfo);

        TextEditRowInfo store_sale_num = new TextEditRowInfo();
        store_sale_num.setEmptyMsg("请填写门店销量信息");
        store_sale_num.setRequired(true);
        // TYPE_CLASS_NUMBER without signed or decimal flags takes only digits. With
        // setMaxLength(10), values run from 0 up to 9999999999.
        store_sale_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        store_sale_num.setKey("store_sale_num");
        store_sale_num.setLabel("门店销量信息");
        store_sale_num.setMaxLength(10);
        sectionInfo.addRowInfo(store_sale_num);

        TextEditRowInfo vivo_sale_num = new TextEditRowInfo();
        vivo_sale_num.setEmptyMsg("请填写vivo销量信息");
        vivo_sale_num.setRequired(true);
        vivo_sale_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        vivo_sale_num.setKey("vivo_sale_num");
        vivo_sale_num.setLabel("vivo销量信息");
        // Unlike the store field, this row sets a segment, which separates the two sales fields
        // from the remark below.
        vivo_sale_num.setShowSegment(true);
        vivo_sale_num.setMaxLength(10);
        sectionInfo.addRowInfo(vivo_sale_num);

        AbstractRowInfo remarkRowInfo = new RemarkViewRowInfo();
        remarkRowInfo.setKey("remark");
        remarkRowInfo.setHint("请填写周边市场变化信息");
        remarkRowInfo.setShowSegment(true);
        sectionInfo.addRowInfo(remarkRowInfo);

        HiddenFormRowInfo stepRowInfo = new HiddenFormRowInfo();
        stepRowInfo.setKey("visit_step");
        // The step is the string "01", so its leading zero is kept; it must equal the step query
        // variable set in createForm.
        stepRowInfo.setValue("01");
        sectionInfo.addRowInfo(stepRowInfo);

        AbstractRowInfo visitGuidRowInfo = new HiddenFormRowInfo();
        // No value is set here; visit_guid is the guid key of the read-only query.
        visitGuidRowInfo.setKey("visit_guid");
        sectionInfo.addRowInfo(visitGuidRowInfo);

        return list;
    }

    /**
     * 创建表单
     */
    @Override
    public Form createForm(String s) {
        Form form = new Form();
        form.setTitle("信息采集");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());

        form.setReadOnly(readOnly);
        if (readOnly) {
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step", "01");
            form.setGuidKey("visit_guid");

        }
        form.setType(0);
        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }

}
