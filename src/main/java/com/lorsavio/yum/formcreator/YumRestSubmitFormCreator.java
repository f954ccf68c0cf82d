/*
 * Builds the store leave-request form as one section. It has hidden store and user rows, two
 * required date pickers that check each other, a required reason, a role-dependent audit status,
 * and rows flagged for workflow submission. Each picker's listener looks up the other row by key
 * in the live FormView at check time, so the keys start_date and end_date must match the listener
 * lookups. setStoreGuid must be called before createForm, or store_guid is sent as null.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.DatePickerRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//门店请假
public class YumRestSubmitFormCreator implements ICreateForm, Serializable
{
	private static final long	serialVersionUID	= -7104379573442548206L;

	// 传入的参数用
	private String				store_guid;

	public void setStoreGuid(String store_guid)
	{
		this.store_guid = store_guid;
	}

	@Override
	public Form createForm(String baseurl)
	{
		Form form = new Form();
		form.setTitle("门店请假");
		form.setRightBtnText("提交");
		form.setCloudCode("bs_emp_rest");

		List<SectionInfo> sectionList = initSections(form);
		form.setSectionInfoList(sectionList);
		form.setType(4);
		form.addWfParameters("store_guid", store_guid);
		return form;

	}

	private List<SectionInfo> initSections(Form form)
	{
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo sectionInfo = new SectionInfo();
		sections.add(sectionInfo);
		HiddenFormRowInfo guid = new HiddenFormRowInfo();
		guid.setKey("store_guid");
		guid.setValue(store_guid);
		sectionInfo.addRowInfo(guid);
		DatePickerRowInfo info = new DatePickerRowInfo();
		info.setKey("start_date");
		info.setRequired(true);
		// Past dates cannot be picked for the start, and the same applies to the end picker.
		info.setSelectPast(false);
		info.setEmptyMsg("请选择开始时间！");
		info.setHint("请选择开始时间");
		info.setLabel("开始时间");
		info.setMaxLength(0);
		info.setType("ALL");
		sectionInfo.addRowInfo(info);
		info.setTimeCheckListner(new DatePickerRow.OnTimeCheckListner()
		{
			private static final long	serialVersionUID	= -3315462665691403462L;

			@Override
			public boolean onCheck(Context context, Date date, FormRow formRow, FormView formView)
			{
				// The cast assumes the end_date row is a DatePickerRow. If no end date is chosen
				// yet, the start is accepted and the end listener does the check later.
				DatePickerRow endRow = (DatePickerRow) formView.getRow("end_date");
				Date endTime = endRow.getDate();
				if(endTime == null)
				{
					return true;
				}
				// The end date is compared with its offset applied. after() is strict, so equal
				// start and end pass: a 10:00 start against a 10:00 end is accepted, while 10:01
				// is refused with a toast.
				if(date.after(DatePickerRow.applyOffset(endTime,endRow.getOffset())))
				{
					CommonTools.showToast(context,"开始日期不能大于结束日期");
					return false;
				}
				return true;
			}
		});
		DatePickerRowInfo end_date = new DatePickerRowInfo();
		end_date.setKey("end_date");
		end_date.setRequired(true);
		end_date.setSelectPast(false);
		end_date.setEmptyMsg("请选择结束时间！");
		end_date.setHint("请选择结束时间");
		end_date.setLabel("结束时间");
		end_date.setMaxLength(0);
		end_date.setType("ALL");
		sectionInfo.addRowInfo(end_date);
		end_date.setTimeCheckListner(new DatePickerRow.OnTimeCheckListner()
		{
			private static final long	serialVersionUID	= -2158841904261722060L;

			@Override
			public boolean onCheck(Context context, Date date, FormRow formRow, FormView formView)
			{
				// Mirrors the start check. With no start chosen, any end date is accepted.
				DatePickerRow startRow = (DatePickerRow) formView.getRow("start_date");
				Date startTime = startRow.getDate();
				if(startTime == null)
				{
					return true;
				}
				// before() is strict, so an end equal to the offset-applied start is allowed.
				if(date.before(DatePickerRow.applyOffset(startTime,startRow.getOffset())))
				{
					CommonTools.showToast(context,"结束日期不能小于开始日期");
					return false;
				}
				return true;
			}
		});
		AbstractRowInfo reasonInfo = new RemarkViewRowInfo();
		reasonInfo.setRequired(true);
		reasonInfo.setKey("reason");
		reasonInfo.setLabel("事由");
		reasonInfo.setHint("请填写请假事由");
		reasonInfo.setEmptyMsg("请填写请假事由");
		sectionInfo.addRowInfo(reasonInfo);
		HiddenFormRowInfo emp_guid = new HiddenFormRowInfo();
		emp_guid.setKey("emp_guid");
		emp_guid.setValue(DbEditor.INSTANCE.getString("userGuid",""));
		sectionInfo.addRowInfo(emp_guid);
		HiddenFormRowInfo category = new HiddenFormRowInfo();
		category.setKey("category");
		// The category is a fixed 1 on every leave request.
		category.setValue("1");
		sectionInfo.addRowInfo(category);
		HiddenFormRowInfo audit_status = new HiddenFormRowInfo();
		audit_status.setKey("audit_status");
		// The exact role literal gives audit status 2; any other role, including a missing one,
		// gives 1. The process key below uses the same test.
		audit_status.setValue("督导".equals(DbEditor.INSTANCE.getString("rolesName","")) ? "2" : "1");
		sectionInfo.addRowInfo(audit_status);

		// From here on, rows are sent with the workflow data rather than the main data.
		HiddenFormRowInfo server_type = new HiddenFormRowInfo();
		server_type.setKey("type");
		server_type.setValue("custom");
		server_type.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(server_type);

		HiddenFormRowInfo process_key = new HiddenFormRowInfo();
		process_key.setKey("processKey");
		// Non-matching roles get bs_workflow_3b here, where the address form uses bs_workflow_4b.
		process_key.setValue("督导".equals(DbEditor.INSTANCE.getString("rolesName","")) ? "bs_workflow_1b" : "bs_workflow_3b");
		process_key.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(process_key);

		HiddenFormRowInfo biz_key = new HiddenFormRowInfo();
		biz_key.setKey("bizKey");
		biz_key.setValue("7ADA6C3EA8A23D5AE050840A063960A0");
		biz_key.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(biz_key);

		HiddenFormRowInfo emp_name = new HiddenFormRowInfo();
		emp_name.setKey("empName");
		emp_name.setValue(DbEditor.INSTANCE.getString("userName",""));
		emp_name.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(emp_name);

		return sections;
	}

	@Override
	public int getVerson()
	{
		// Returns a fixed 1 through the ICreateForm version hook.
		return 1;
	}
}
