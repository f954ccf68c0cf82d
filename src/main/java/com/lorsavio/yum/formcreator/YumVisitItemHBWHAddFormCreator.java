/*
 * Builds the poster-maintenance visit form as a single section. It holds a bold heading, a
 * small-text instruction, and three check rows (is_bad, is_out, is_better), each followed by a
 * photo row whose key is the check's key plus "_imgid". Hidden rows carry the visit step "05" and
 * the visit guid. createForm wraps the section in a form of type 0, and in read-only mode adds a
 * query key, a "step" variable of "05" and "visit_guid" as the guid key.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemHBWHAddFormCreator implements ICreateForm, Serializable {
    private static final long serialVersionUID = 894756344172894988L;
    /**
     * Set once by the constructor and read only in createForm.
     */
    private boolean readOnly = false;
    public YumVisitItemHBWHAddFormCreator(boolean readOnly){
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        list.add(section);

        AbstractRowInfo rowInfo = new TextViewRowInfo();
        rowInfo.setKey("label1");
        rowInfo.setShowDivider(false);
        rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        rowInfo.setDefaultValue("事项");
        rowInfo.setContentBold(true);
        rowInfo.setPaddingBottom(0);
        // The heading and the instruction below it are display only and never submitted.
        rowInfo.setCanSubmit(false);
        section.addRowInfo(rowInfo);

        // The variable is reused for the second label; the first row was already added, so
        // reassigning it does not affect that row.
        rowInfo = new TextViewRowInfo();
        rowInfo.setKey("label2");
        rowInfo.setPaddingTop(5);
        rowInfo.setMaxLength(0);
        rowInfo.setContentTextSize(12f);
        rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        rowInfo.setDefaultValue("对门店所粘贴海报检查有无破损，海报内容是否淘汰，对海报粘贴位置看看能否更换到更好地方");
        rowInfo.setCanSubmit(false);
        rowInfo.setShowSegment(true);
        section.addRowInfo(rowInfo);

        CheckViewRowInfo isbad = new CheckViewRowInfo();
        isbad.setKey("is_bad");
        isbad.setLabel("门店海报是否有破损");
        // None of the three checks has a listener, so their photo rows stay optional whether the
        // box is ticked or not.
        section.addRowInfo(isbad);

        PhotoTakeRowInfo cust_level2 = new PhotoTakeRowInfo();
        // The photo key is the check key plus "_imgid", pairing each photo row with the check just
        // above it.
        cust_level2.setKey("is_bad_imgid");
        cust_level2.setShowSegment(true);
        cust_level2.setMaxPicCount(5);
        section.addRowInfo(cust_level2);


        CheckViewRowInfo isout = new CheckViewRowInfo();
        isout.setKey("is_out");
        isout.setLabel("门店海报是否已淘汰");
        section.addRowInfo(isout);


        PhotoTakeRowInfo cust_level22 = new PhotoTakeRowInfo();
        // Same pairing for "is_out", with up to five photos.
        cust_level22.setKey("is_out_imgid");
        cust_level22.setShowSegment(true);
        cust_level22.setMaxPicCount(5);
        section.addRowInfo(cust_level22);

        CheckViewRowInfo isbetter = new CheckViewRowInfo();
        isbetter.setKey("is_better");
        isbetter.setLabel("是否将海报更换到更好的位置");
        section.addRowInfo(isbetter);

        PhotoTakeRowInfo cust_level23 = new PhotoTakeRowInfo();
        // Same pairing for "is_better", with up to five photos.
        cust_level23.setKey("is_better_imgid");
        cust_level23.setShowSegment(true);
        cust_level23.setMaxPicCount(5);
        section.addRowInfo(cust_level23);

        HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
        hiddenFormRowInfo.setKey("visit_step");
        // "05" must match the "step" query variable set in createForm.
        hiddenFormRowInfo.setValue("05");
        section.addRowInfo(hiddenFormRowInfo);

        HiddenFormRowInfo guidRowInfo = new HiddenFormRowInfo();
        // No value is set here; the key matches the guid key set in createForm for read-only
        // forms.
        guidRowInfo.setKey("visit_guid");
        section.addRowInfo(guidRowInfo);


        return list;
    }

    @Override
    public Form createForm(String tag) {
        Form form=new Form();
        form.setTitle("海报维护");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());
        form.setType(0);
        form.setReadOnly(this.readOnly);
        // Query settings are applied only when the form is read-only.
        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","05");
            form.setGuidKey("visit_guid");
        }
        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }
}
