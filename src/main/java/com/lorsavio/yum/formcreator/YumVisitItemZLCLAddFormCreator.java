/*
 * Builds the definition of a one-section form for the counter display tidying step of a visit.
 * createForm sets the title, cloud code and read-only state, then attaches the rows produced by
 * initSections: an instruction heading and text, a checkbox, a photo row and two hidden fields.
 * The checkbox listener finds the photo row at runtime through the shared key "imgid", so those
 * two keys must stay equal. In read-only mode the form also carries a query key, a step variable
 * of "03" that matches the hidden visit_step value, and visit_guid as its guid key.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;

import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.CheckViewRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 整理陈列表单
 */
public class YumVisitItemZLCLAddFormCreator implements ICreateForm, Serializable {
    /**
     * The creator is Serializable, and the anonymous checkbox listener created in initSections
     * declares its own serialVersionUID as well.
     */
    private static final long serialVersionUID = 5115639792229685216L;
    /**
     * 只读标识
     */
    private boolean readOnly;
    /**
     * readOnly is fixed per instance and decides two things in createForm: the form's read-only
     * flag and whether the query settings are added.
     */
    public YumVisitItemZLCLAddFormCreator( boolean readOnly) {
        this.readOnly = readOnly;
    }
    @Override
    public int getVerson() {
        return 1;
    }
    @Override
    public Form createForm(String id) {
        Form form = new Form();
        form.setTitle("整理陈列");
        form.setCloudCode("bs_visit_group1");
        form.setSectionInfoList(initSections());
        form.setType(0);
        form.setReadOnly(readOnly);
        // The query key, step variable and guid key are set only in read-only mode; an editable
        // form gets none of them.
        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","03");
            form.setGuidKey("visit_guid");
        }
        return form;
    }

    /**
     * 新增表单行
     */
    private List<SectionInfo> initSections() {
        List<SectionInfo> sectionInfoList = new ArrayList<SectionInfo>();
        SectionInfo sectionInfo = new SectionInfo();
        sectionInfoList.add(sectionInfo);
        // label1 is a bold, left-aligned heading with zero bottom padding so it sits directly on
        // the instruction text below; like label2, it has canSubmit set to false because it only
        // shows fixed text.
        TextViewRowInfo label1 = new TextViewRowInfo();
        label1.setKey("label1");
        label1.setShowDivider(false);
        label1.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label1.setDefaultValue("事项");
        label1.setContentBold(true);
        label1.setPaddingBottom(0);
        label1.setCanSubmit(false);
        sectionInfo.addRowInfo(label1);
        TextViewRowInfo label2 = new TextViewRowInfo();
        label2.setKey("label2");
        label2.setPaddingTop(5);
        label2.setContentTextSize(12);
        label2.setMaxLength(0);
        label2.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        label2.setDefaultValue(
                "第一步：铺柜纸\n" +
                "    柜台衬纸亮面朝上，磨砂面朝下，虚线靠近柜门位置摆放；衬纸四角用双面胶固定，多余边角用剪刀修整\n" +
                "第二步：放置主托盘\n" +
                "    放置主托盘   需注意托盘对准虚线位置；中间主题托盘中的圆形托盘和竖形单托搭配，摆放于陈列者视角的右侧，横型单托摆放于左侧\n" +
                "第三步：放置副拖\n" +
                "    同样注意托盘对准虚线位置；副托架按照“外八字”陈列（陈列者视角）\n" +
                "第四步：放置亚克力功能卡盖板\n" +
                "    盖板光滑边缘面朝上；盖板上印有箭头，应将箭头在上方指向机型摆放\n" +
                "第五步：放置功能卡\n" +
                "    功能卡必须与机型一一对应；门店自制标价牌统一放在功能卡右下角\n" +
                "第六步：贴柜门帖\n" +
                "    柜门帖用最新产品的车贴贴好，边角剪裁整齐\n" +
                "\n" +
                "注意事项：柜台内爆炸贴不超过三个，产品陈列不超过6款，柜台上面两张名片，业代和督导");
        label2.setCanSubmit(false);
        label2.setShowSegment(true);
        sectionInfo.addRowInfo(label2);

        // 勾选后整理照片必填
        CheckViewRowInfo isCheck = new CheckViewRowInfo();
        isCheck.setKey("is_check");
        isCheck.setLabel("是否针对柜台陈列进行整理");
        // The photo row is looked up by key on every change, and if no "imgid" row is found
        // nothing happens, so renaming the photo key silently stops the required toggle.
        isCheck.setCheckedChangeListener(new CheckViewRow.OnFormCheckedChangeListner() {
            private static final long serialVersionUID = 4320493962317607298L;
            @Override
            public void onFormCheckedChange(Context context, FormRow formRow, FormView formView, boolean isChecked) {
                FormRow imgFormRow =formView.findRowByKey("imgid");
                if(null!=imgFormRow){
                    // The required flag follows the checkbox: checked makes photos mandatory,
                    // unchecked lifts that again.
                    if(isChecked){
                        imgFormRow.getRowInfo().setRequired(true);
                    }else{
                        imgFormRow.getRowInfo().setRequired(false);
                    }
                }
            }
        });
        sectionInfo.addRowInfo(isCheck);

        /**
         * 照片拍照
         */
        PhotoTakeRowInfo photoTakeRowInfo = new PhotoTakeRowInfo();
        // This key must equal the one the checkbox listener searches for; the row accepts up to 5
        // pictures.
        photoTakeRowInfo.setKey("imgid");
        photoTakeRowInfo.setShowSegment(true);
        photoTakeRowInfo.setMaxPicCount(5);
        photoTakeRowInfo.setEmptyMsg("请拍摄整理照片");
        sectionInfo.addRowInfo(photoTakeRowInfo);
        
        //隐藏域
        HiddenFormRowInfo visit_step = new HiddenFormRowInfo();
        // visit_step always carries "03", the same value the read-only form sends as its step
        // query variable.
        visit_step.setKey("visit_step");
        visit_step.setValue("03");
        sectionInfo.addRowInfo(visit_step);
        
        // visit_guid gets no value here; it is also the name used as the guid key in read-only
        // mode.
        AbstractRowInfo hidden_data = new HiddenFormRowInfo();
        hidden_data.setKey("visit_guid");
        sectionInfo.addRowInfo(hidden_data);
        return sectionInfoList;
    }
}
