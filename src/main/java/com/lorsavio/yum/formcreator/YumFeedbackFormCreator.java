/*
 * Builds the feedback form: one section with a single required free-text row and a hidden emp_guid
 * row taken from the saved user guid. No workflow rows or workflow parameters are added, and the
 * form type is 0, whereas the address and leave forms use 4.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumFeedbackFormCreator implements ICreateForm, Serializable
{
	private static final long	serialVersionUID	= -5450043861148047047L;

	@Override
	public Form createForm(String baseurl)
	{
		Form form = new Form();
		form.setTitle("反馈意见");
		form.setCloudCode("sfa_emp_feedback");
		List<SectionInfo> sectionList = initSections();
		form.setSectionInfoList(sectionList);
		form.setType(0);
		return form;

	}

	private List<SectionInfo> initSections()
	{
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo section = new SectionInfo();
		sections.add(section);

		RemarkViewRowInfo feedbackInfo = new RemarkViewRowInfo();
		feedbackInfo.setRequired(true);
		feedbackInfo.setKey("feedback");
		feedbackInfo.setLabel("反馈意见");
		feedbackInfo.setHint("请填写反馈意见");
		// The same text serves as hint and empty message, so a blank submission is refused with
		// the prompt the user already sees.
		feedbackInfo.setEmptyMsg("请填写反馈意见");
		feedbackInfo.setDescribe("匿名提交");
		section.addRowInfo(feedbackInfo);

		HiddenFormRowInfo emp_guid = new HiddenFormRowInfo();
		emp_guid.setKey("emp_guid");
		// It is read at build time from the saved userGuid and is empty when none is saved.
		emp_guid.setValue(DbEditor.INSTANCE.getString("userGuid",""));
		section.addRowInfo(emp_guid);
		return sections;
	}

	@Override
	public int getVerson()
	{
		return 1;
	}

}
