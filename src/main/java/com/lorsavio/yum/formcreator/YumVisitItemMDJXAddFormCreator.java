/*
 * Builds a one-section visit form asking whether a dealer knows the product selling points. The
 * form has a required three-way radio choice and two checkboxes. Each checkbox listener, when it
 * fires, looks up related rows through the FormView by key and changes their required flag: the
 * training box controls the training photos and the material list, and the check box controls the
 * check photos. createForm wraps the sections in a Form with title, cloud code and type 0. In
 * read-only mode it also sets a query key, a "step" variable of "06" and "visit_guid" as the guid
 * key.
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
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RadioGroupViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemMDJXAddFormCreator implements ICreateForm, Serializable{
	/**
	 * 卖点教学
	 */
	private static final long serialVersionUID = 894756344172894988L;

	/**
	 * Fixed at construction and read only in createForm, where it sets the form's read-only flag
	 * and decides whether the query settings are added.
	 */
	private boolean readOnly;
	public YumVisitItemMDJXAddFormCreator(boolean readOnly) {
			this.readOnly = readOnly;
	}

	/**
	 * Creates new row-info objects on every call, so required flags flipped by the listeners on
	 * one built form do not carry over to a form built later.
	 */
	private List<SectionInfo> initSections() {
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo section = null;
		AbstractRowInfo rowInfo = null;
		// 第一块 基本信息
		section = new SectionInfo(); 
		sections.add(section);
		
		// 事项标题
		rowInfo = new TextViewRowInfo();
		rowInfo.setKey("label1");
		rowInfo.setShowDivider(false);
		rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
		rowInfo.setDefaultValue("事项");
		rowInfo.setContentBold(true);
		rowInfo.setPaddingBottom(0);
		// The heading is marked not submittable, so it only displays text.
		rowInfo.setCanSubmit(false);
		section.addRowInfo(rowInfo);

		// 事项
		rowInfo = new TextViewRowInfo();
		rowInfo.setKey("label2");
		rowInfo.setPaddingTop(5);
		rowInfo.setMaxLength(0);
		rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
		rowInfo.setDefaultValue("经销商是否掌握Acme产品卖点知识技巧？");
		rowInfo.setCanSubmit(false);
		section.addRowInfo(rowInfo);

		// 1.掌握程度
		RadioGroupViewRowInfo radioGroupViewRowInfo = new RadioGroupViewRowInfo();
		radioGroupViewRowInfo.setKey("skill_know");
		radioGroupViewRowInfo.setUiType(3);
		radioGroupViewRowInfo.setColumnCount(1);
		// Ids and names are appended in matching order, so the nth id pairs with the nth name.
		// Here each id is the same text as its label.
		radioGroupViewRowInfo.addId("非常了解"); //这里的ID是指提交到服务器上的内容
		radioGroupViewRowInfo.addName("非常了解");
		radioGroupViewRowInfo.addId("一般了解"); //这里的ID是指提交到服务器上的内容
		radioGroupViewRowInfo.addName("一般了解");
		radioGroupViewRowInfo.addId("基本不了解"); //这里的ID是指提交到服务器上的内容
		radioGroupViewRowInfo.addName("基本不了解");
		radioGroupViewRowInfo.setShowSegment(true);
		radioGroupViewRowInfo.setShowDivider(false);
		radioGroupViewRowInfo.setEmptyMsg("请选择是否掌握技巧");//为空时的提示语
		// Required, so an unanswered choice shows the empty message set just above.
		radioGroupViewRowInfo.setRequired(true);
		section.addRowInfo(radioGroupViewRowInfo);
		
		//2.是否针对经销商进行产品卖点知识技巧培训
		CheckViewRowInfo formRowInfo = new CheckViewRowInfo();
		formRowInfo.setKey("is_train");
		formRowInfo.setLabel("是否针对经销商进行产品卖点知识技巧培训");
		formRowInfo.setCheckedChangeListener(new CheckViewRow.OnFormCheckedChangeListner() {
			private static final long serialVersionUID = -8851886637398860374L;
			@Override
			public void onFormCheckedChange(Context context, FormRow row,
					FormView formView, boolean check) {
				//根据勾选状态修改培训照片和培训资料的必填性
				FormRow imgidRow = formView.findRow("is_train_imgid");
				FormRow trainDataRow = formView.findRow("train_data");
				if (imgidRow != null) {
					imgidRow.getRowInfo().setRequired(check);
					trainDataRow.getRowInfo().setRequired(check);
				}
			}
		});
		section.addRowInfo(formRowInfo);
		
		//3.是否针对经销商进行产品卖点知识技巧培训照片
		PhotoTakeRowInfo photoTakeRowInfo = new PhotoTakeRowInfo();
		photoTakeRowInfo.setEmptyMsg("请拍摄培训照片");
		photoTakeRowInfo.setKey("is_train_imgid");
		// No setRequired call is made here; this row's required state is set only by the is_train
		// listener above. At most 5 pictures are allowed.
		photoTakeRowInfo.setMaxPicCount(5);
		section.addRowInfo(photoTakeRowInfo);
		
		//4.培训资料
		ExpandSelectViewRowInfo expandSelectViewRowInfo = new ExpandSelectViewRowInfo();
		expandSelectViewRowInfo.setEmptyMsg("请选择培训资料");
		expandSelectViewRowInfo.setKey("train_data");
		expandSelectViewRowInfo.setLabel("培训资料");//控件左侧Label文字
		expandSelectViewRowInfo.setShowTopDivider(true);
		expandSelectViewRowInfo.setShowSegment(true);
		// Five options are offered, added as plain display strings.
		expandSelectViewRowInfo.addData("产品参数");
		expandSelectViewRowInfo.addData("核心卖点");
		expandSelectViewRowInfo.addData("导购六式");
		expandSelectViewRowInfo.addData("异议处理");
		expandSelectViewRowInfo.addData("十大通用卖点");
		section.addRowInfo(expandSelectViewRowInfo);
		
		//5.是否针对经销商进行产品卖点知识技巧培训结束后考核
		formRowInfo = new CheckViewRowInfo();
		formRowInfo.setKey("is_check");
		formRowInfo.setLabel("是否针对经销商进行产品卖点知识技巧培训结束后考核");
		formRowInfo.setCheckedChangeListener(new CheckViewRow.OnFormCheckedChangeListner() {
			private static final long serialVersionUID = 6198706017492129568L;
			@Override
			public void onFormCheckedChange(Context context, FormRow row,
					FormView formView, boolean check) {
				//根据勾选状态修改考核照片必填性
				FormRow imgidRow = formView.findRow("is_check_imgid");
				if (imgidRow != null) {
					imgidRow.getRowInfo().setRequired(check);
				}
			}
		});
		section.addRowInfo(formRowInfo);
		
		//6.是否针对经销商进行产品卖点知识技巧培训结束后考核照片
		photoTakeRowInfo = new PhotoTakeRowInfo();
		photoTakeRowInfo.setEmptyMsg("请拍摄考核照片");
		photoTakeRowInfo.setKey("is_check_imgid");
		photoTakeRowInfo.setMaxPicCount(5);
		photoTakeRowInfo.setShowSegment(true);
		section.addRowInfo(photoTakeRowInfo);
		
		// 隐藏字段：事项步骤
		HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("visit_step");
		// "06" is the same step value that createForm passes as the "step" query variable in
		// read-only mode.
		hiddenFormRowInfo.setValue("06");
		section.addRowInfo(hiddenFormRowInfo);
		// 隐藏字段visitGuid
		rowInfo = new HiddenFormRowInfo();
		// No value is set on this row here. In read-only mode, createForm names "visit_guid" as
		// the form's guid key.
		rowInfo.setKey("visit_guid");
		section.addRowInfo(rowInfo);
		
		return sections;
	}
	
	@Override
	public Form createForm(String questionGuid) {
		Form form = new Form();
		form.setTitle("卖点教学");
		form.setCloudCode("bs_visit_group1");
		form.setSectionInfoList(initSections());
		form.setType(0);
		form.setReadOnly(readOnly);
		// Query settings are added only in read-only mode. An editable form gets none of them.
		if(readOnly == true){ //只读模式
			form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
			form.addQueryVar("step", "06");
			form.setGuidKey("visit_guid");
		}
		return form;
	}
	@Override
	public int getVerson() {
		// Returns the constant version 1.
		return 1;
	}
}
