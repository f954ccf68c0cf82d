/*
 * Builds the counter-hygiene visit form as a single section: a bold heading, a small-text
 * instruction, a yes/no check, a photo row, a remark, and hidden rows for the visit step "02" and
 * the visit guid. createForm wraps these in a form of type 0. In read-only mode it also sets a
 * query key, a "step" variable of "02" and "visit_guid" as the guid key.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemGTJCAddFormCreator implements ICreateForm, Serializable {
    private static final long serialVersionUID = 894756344172894988L;
    /**
     * Set only by the constructor and read by createForm.
     */
    private boolean readOnly = false;
    public YumVisitItemGTJCAddFormCreator(boolean readOnly){
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        list.add(section);

        AbstractRowInfo rowInfo = new TextViewRowInfo();
        rowInfo.setKey("label1");
        rowInfo.setShowDivider(false);
        rowInfo.setContentBold(true);
        rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        rowInfo.setDefaultValue("事项");
        rowInfo.setPaddingBottom(0);
        // Both label rows are display only and are excluded from submission.
        rowInfo.setCanSubmit(false);
        section.addRowInfo(rowInfo);

        rowInfo = new TextViewRowInfo();
        rowInfo.setKey("label2");
        // A top padding of 5 and the heading's bottom padding of 0 draw the two labels close
        // together.
        rowInfo.setPaddingTop(5);
        rowInfo.setContentTextSize(12f);
        rowInfo.setMaxLength(0);
        rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        rowInfo.setDefaultValue("业务包随身携带抹布，到门店寒暄结束打盆水，对专区柜台，背景墙，包柱，车贴等形象进行无死角清洁，尤其是专柜的清洁，干净清爽的柜台才更能吸引顾客");
        rowInfo.setCanSubmit(false);
        rowInfo.setShowSegment(true);
        section.addRowInfo(rowInfo);

        CheckViewRowInfo checkViewRowInfo = new CheckViewRowInfo();
        checkViewRowInfo.setKey("is_check");
        checkViewRowInfo.setLabel("是否针对柜台卫生进行清洁");
        // This check has no change listener, so unlike the advertising form it never changes
        // whether the photo row is required.
        section.addRowInfo(checkViewRowInfo);

        // 照片
        PhotoTakeRowInfo photoTakeRowInfo= new PhotoTakeRowInfo();
        photoTakeRowInfo.setKey("imgid");
        // At most five photos.
        photoTakeRowInfo.setMaxPicCount(5);
        photoTakeRowInfo.setShowSegment(true);
        section.addRowInfo(photoTakeRowInfo);


        AbstractRowInfo remarkViewRowInfo = new RemarkViewRowInfo();
        remarkViewRowInfo.setKey("remark");
        remarkViewRowInfo.setHint("请填写备注信息");
        remarkViewRowInfo.setShowSegment(true);
        section.addRowInfo(remarkViewRowInfo);

        HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
        hiddenFormRowInfo.setKey("visit_step");
        // "02" must match the "step" query variable that createForm adds in read-only mode.
        hiddenFormRowInfo.setValue("02");
        section.addRowInfo(hiddenFormRowInfo);

        HiddenFormRowInfo guidRowInfo = new HiddenFormRowInfo();
        // The key matches setGuidKey in createForm, and no value is assigned here.
        guidRowInfo.setKey("visit_guid");
        section.addRowInfo(guidRowInfo);


        return list;
    }

    @Override
    public Form createForm(String tag) {
        Form form=new Form();
        form.setTitle("柜台卫生");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());
        form.setType(0);
        form.setReadOnly(this.readOnly);
        // In edit mode the query key, step variable and guid key are not set at all.
        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","02");
            form.setGuidKey("visit_guid");
        }
        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }
}
