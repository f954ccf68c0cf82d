/*
 * Builds the declarative task-assignment form: one section in which a single employee, a target
 * month and a numeric target are all required. The form is tagged with the cloud code
 * yum_store_target. Unlike the chance-point form, it adds no hidden rows, so this form itself
 * attaches no user id.
 */
package com.lorsavio.yum.formcreator;

import android.text.InputType;

import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.EmpSelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店目标任务分配：给员工分配某月的目标
 */
public class YumStoreTargetSubmitFormCreator implements ICreateForm
{
	private static final long serialVersionUID = 1L;

	@Override
	public Form createForm(String baseurl)
	{
		Form form = new Form();
		form.setTitle("任务分配");
		form.setRightBtnText("提交");
		form.setCloudCode("yum_store_target");
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo section = new SectionInfo();
		sections.add(section);

		EmpSelectViewRowInfo empInfo = new EmpSelectViewRowInfo();
		empInfo.setKey("emp_guid");
		empInfo.setLabel("分配人员");
		// setSingleSelect(true) limits the picker to one employee per assignment.
		empInfo.setSingleSelect(true);
		empInfo.setRequired(true);
		empInfo.setEmptyMsg("请选择分配人员");
		section.addRowInfo(empInfo);

		DatePickerRowInfo monthInfo = new DatePickerRowInfo();
		monthInfo.setKey("month");
		monthInfo.setLabel("目标月份");
		monthInfo.setRequired(true);
		monthInfo.setEmptyMsg("请选择目标月份");
		section.addRowInfo(monthInfo);

		TextEditRowInfo targetInfo = new TextEditRowInfo();
		targetInfo.setKey("target");
		targetInfo.setLabel("目标");
		targetInfo.setHint("请填写目标");
		// Combining TYPE_CLASS_NUMBER with TYPE_NUMBER_FLAG_DECIMAL gives a numeric keyboard that
		// accepts a decimal point. Without the signed flag, no minus sign can be typed.
		targetInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		targetInfo.setRequired(true);
		targetInfo.setEmptyMsg("请填写目标");
		section.addRowInfo(targetInfo);

		form.setSectionInfoList(sections);
		form.setType(0);
		return form;
	}

	@Override
	public int getVerson()
	{
		return 1;
	}
}
