/*
 * Builds the "next visit" form. It has one section with a free-text visit summary, a required date
 * picker for the next store visit that shows the current date and refuses past dates, and hidden
 * visit_step "12", visit_guid and store_guid rows. createForm wraps the section in a Form. In
 * read-only mode the form is loaded by a query on step "12" keyed on visit_guid, and the date row
 * uses a FormDateRender for display.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.lib.component.render.FormDateRender;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemXCBFAddFormCreator implements ICreateForm, Serializable {

    private static final long serialVersionUID = -5839118438985061544L;

    private boolean readOnly = false;

    public YumVisitItemXCBFAddFormCreator(boolean readOnly){
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<SectionInfo>();

        SectionInfo sectionInfo = new SectionInfo();
        list.add(sectionInfo);

        AbstractRowInfo rowInfo = new RemarkViewRowInfo();
        rowInfo.setKey("summary");
        rowInfo.setHint("请填写门店拜访总结");
        rowInfo.setShowSegment(true);
        sectionInfo.addRowInfo(rowInfo);

        DatePickerRowInfo datePickerRowInfo = new DatePickerRowInfo();
        datePickerRowInfo.setKey("vdate");
        datePickerRowInfo.setEmptyMsg("请选择下次门店拜访日期");
        datePickerRowInfo.setRequired(true);
        datePickerRowInfo.setLabel("下次门店拜访日期");
        datePickerRowInfo.setShowSegment(true);
        // Starts on the current date, and setSelectPast(false) below blocks earlier dates, so the
        // earliest choice is today.
        datePickerRowInfo.setShowCurrDate(true);
        datePickerRowInfo.setShowDivider(false);
        datePickerRowInfo.setSelectPast(false);
        // The custom render is attached only for read-only display; editable forms use the
        // picker's default rendering.
        if(readOnly) {
            datePickerRowInfo.setRender(new FormDateRender());
        }
        sectionInfo.addRowInfo(datePickerRowInfo);

        HiddenFormRowInfo stepRowInfo = new HiddenFormRowInfo();
        stepRowInfo.setKey("visit_step");
        // "12" must match the step query variable in createForm, or a read-only form would not
        // find this step's data.
        stepRowInfo.setValue("12");
        sectionInfo.addRowInfo(stepRowInfo);


        // Neither guid row gets a value here.
        AbstractRowInfo visitGuidRowInfo = new HiddenFormRowInfo();
        visitGuidRowInfo.setKey("visit_guid");
        sectionInfo.addRowInfo(visitGuidRowInfo);

        AbstractRowInfo storeGuidRowInfo = new HiddenFormRowInfo();
        storeGuidRowInfo.setKey("store_guid");
        sectionInfo.addRowInfo(storeGuidRowInfo);
        return list;
    }

    /**
     * 创建表单
     */
    @Override
    public Form createForm(String s) {
        Form form = new Form();
        form.setTitle("下次拜访");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());
        form.setType(0);
        form.setReadOnly(readOnly);

        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","12");
            form.setGuidKey("visit_guid");
        }

        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }

}
