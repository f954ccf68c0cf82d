/*
 * Builds a leave request form in either an in-store or an out-of-store variant, chosen at
 * construction. Its hidden rows also carry workflow data. The out-of-store variant adds a store
 * picker that launches a store selection activity. On its result, the picked guid is written to
 * the field, the picker row, the hidden store_guid row and the form's workflow parameters. The
 * start and end date rows check each other in their time-check callbacks, so a start after the
 * end, or an end before the start, is refused with a toast. The role name read from stored
 * settings chooses the audit status and the process key.
 */
package com.lorsavio.yum.formcreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.row.DatePickerRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.activity.YumStoreSelectActivity;
import com.lorsavio.yum.bean.YumStoreInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YumVisitItemDNQJAddFormCreator implements ICreateForm,
		Serializable {

	private static final long serialVersionUID = -5450043861148047047L;

	/**
	 * Set through setStoreGuid before createForm, or replaced when a store is picked. createForm
	 * sends its value at that moment as the store_guid workflow parameter.
	 */
	private String store_guid;

	private boolean readOnly = false;
	
	/**
	 * Chooses the title, adds the store picker, and sets the hidden category to 1 when true and 2
	 * when false.
	 */
	private boolean isOutOfStore = false;

	public YumVisitItemDNQJAddFormCreator(boolean readOnly, boolean isOutOfStore) {
		super();
		this.readOnly = readOnly;
		this.isOutOfStore = isOutOfStore;
	}
	
	/**
	 * Each date check writes one of these as soon as a date is tried, including a date the check
	 * then refuses.
	 */
	private String startTime,endTime;

	/**
	 * Takes the form being built so the store picker's result callback can reset its workflow
	 * parameters later.
	 */
	private List<SectionInfo> initSections(final Form form) {
		List<SectionInfo> sectionInfos = new ArrayList<SectionInfo>();

		SectionInfo sectionInfo = new SectionInfo();
		sectionInfos.add(sectionInfo);
		
		// Declared final so the activity-result callback can update this row's value after a store
		// is picked.
		final HiddenFormRowInfo storeGuidRowInfo = new HiddenFormRowInfo();
		storeGuidRowInfo.setKey("store_guid");
		storeGuidRowInfo.setValue(store_guid);
		sectionInfo.addRowInfo(storeGuidRowInfo);

		if(isOutOfStore){
			
			final SelectViewRowInfo selectStoreRowInfo = new SelectViewRowInfo();
			selectStoreRowInfo.setRequired(true);
			selectStoreRowInfo.setEmptyMsg("请选择门店！");
			selectStoreRowInfo.setKey("store_guid");
			selectStoreRowInfo.setHint("请选择门店");
			selectStoreRowInfo.setLabel("门店名称");
			selectStoreRowInfo.setIdKey("guid");

			selectStoreRowInfo.setSearchHint("请输入门店名称");
			selectStoreRowInfo.setTitle("选择门店");
			selectStoreRowInfo.setNameKey("name");
			selectStoreRowInfo.setTableName("yum_store_info");
			selectStoreRowInfo.setOrderBy("isVisitStore desc");
			selectStoreRowInfo.setShowFirstData(false);
			selectStoreRowInfo.setMaxLength(0);
			sectionInfo.addRowInfo(selectStoreRowInfo);

			selectStoreRowInfo.setItemClickListner(new Row.OnFormItemClickListner() {
				
				private static final long serialVersionUID = -476502576456401556L;

				@Override
				public void onClick(Context context, FormRow row, FormView formView) {
					// Uses the row id as the request code and starts the activity only when the
					// context is an Activity. With any other context the click does nothing.
					final Intent intent = new Intent(context,YumStoreSelectActivity.class);
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						activity.startActivityForResult(intent, row.getId());
					}
				}
			});
			
			selectStoreRowInfo.setActivityResultListner(new Row.OnFormActivityResultListner() {
				
				private static final long serialVersionUID = -1312130474209603194L;

				@Override
				public void onActivityResult(Context context, int requestCode,
						int resultCode, Intent data, FormRow row,
						FormView formView) {
					// A null intent, such as when selection is cancelled, leaves the store and
					// every row unchanged.
					if(data!=null){
						YumStoreInfo store = (YumStoreInfo) data.getSerializableExtra("RESULT_DATA");
						store_guid = store.getGuid();
						String store_name = store.getName();
						row.setValue(store_guid);
						row.setContent(store_name);
						// Clearing first leaves store_guid as the only workflow parameter. This
						// replaces any earlier ones, including the one createForm added.
						form.getWfParameters().clear();
						form.addWfParameters("store_guid", store_guid);
						storeGuidRowInfo.setValue(store_guid);
					}
				}
			});

		}
		
		
		final DatePickerRowInfo startDateRowInfo = new DatePickerRowInfo();
		startDateRowInfo.setKey("start_date");
		startDateRowInfo.setRequired(true);
		
		
		startDateRowInfo.setSelectPast(false);
		startDateRowInfo.setEmptyMsg("请选择开始时间！");
		startDateRowInfo.setHint("请选择开始时间");
		startDateRowInfo.setLabel("开始时间");
		startDateRowInfo.setMaxLength(0);
		startDateRowInfo.setType("ALL");
		sectionInfo.addRowInfo(startDateRowInfo);
		
		startDateRowInfo.setTimeCheckListner(new DatePickerRow.OnTimeCheckListner() {

			private static final long serialVersionUID = -3315462665691403462L;

			@Override
			public boolean onCheck(Context context, Date date, FormRow row, FormView formView) {
				
				// The start is formatted to minutes and stored before it is validated. The end
				// row's date is first adjusted by its date type and then compared. For example, a
				// start of 18:00 against an end of 17:00 on the same day shows the toast and
				// returns false.
				startTime = DateUtil.formatDate(date.getTime(), "yyyy-MM-dd HH:mm");
				DatePickerRow endRow = (DatePickerRow) formView.findRow("end_date");
				Date endDate = endRow.getSelectedDate();
				// If no end has been chosen yet, any start is accepted. The pair is checked again
				// when the end is picked.
				if(endDate == null){
					return true;
				}
				Date end = DatePickerRow.adjustDateByType(endDate, endRow.getDateType());
				if(date.after(end)){
					CommonTools.showToast(context, "开始日期不能大于结束日期");
					return false;
				}
				return true;
			}
		});
		
		final DatePickerRowInfo endDateRowInfo = new DatePickerRowInfo();
		endDateRowInfo.setKey("end_date");
		endDateRowInfo.setRequired(true);
		endDateRowInfo.setSelectPast(false);
		endDateRowInfo.setEmptyMsg("请选择结束时间！");
		endDateRowInfo.setHint("请选择结束时间");
		endDateRowInfo.setLabel("结束时间");
		endDateRowInfo.setMaxLength(0);
		endDateRowInfo.setType("ALL");
		sectionInfo.addRowInfo(endDateRowInfo);
		
		endDateRowInfo.setTimeCheckListner(new DatePickerRow.OnTimeCheckListner() {
			
			private static final long serialVersionUID = -2158841904261722060L;

			@Override
			public boolean onCheck(Context context, Date date, FormRow row, FormView formView) {
				// Mirrors the start check. The end is recorded first and then compared with the
				// type-adjusted start date, so an end of 09:00 against a start of 10:00 on the
				// same day is refused.
				endTime = DateUtil.formatDate(date.getTime(), "yyyy-MM-dd HH:mm");
				DatePickerRow startRow = (DatePickerRow) formView.findRow("start_date");
				Date startDate = startRow.getSelectedDate();
				// If no start has been chosen yet, any end is accepted here.
				if(startDate == null){
					return true;
				}
				Date start = DatePickerRow.adjustDateByType(startDate, startRow.getDateType());
				if(date.before(start)){
					CommonTools.showToast(context, "结束日期不能小于开始日期");
					return false;
				}
				return true;
			}
		});

		AbstractRowInfo reasonRowInfo = new RemarkViewRowInfo();
		reasonRowInfo.setRequired(true);
		reasonRowInfo.setKey("reason");
		reasonRowInfo.setLabel("事由");
		reasonRowInfo.setHint("请填写请假事由");
		reasonRowInfo.setEmptyMsg("请填写请假事由");
		sectionInfo.addRowInfo(reasonRowInfo);
		
		HiddenFormRowInfo empRowInfo = new HiddenFormRowInfo();
		empRowInfo.setKey("emp_guid");
		// The employee guid is read from stored settings when sections are built, with an empty
		// string passed as the fallback.
		empRowInfo.setValue(DbEditor.INSTANCE.getString("userGuid", ""));
		sectionInfo.addRowInfo(empRowInfo);
		
		HiddenFormRowInfo categoryRowInfo = new HiddenFormRowInfo();
		categoryRowInfo.setKey("category");
		categoryRowInfo.setValue(isOutOfStore?"1":"2");
		sectionInfo.addRowInfo(categoryRowInfo);
		
		HiddenFormRowInfo auditStatusRowInfo = new HiddenFormRowInfo();
		auditStatusRowInfo.setKey("audit_status");
		// Compares the stored role name with a fixed role string. A match gives audit_status 2 and
		// processKey bs_workflow_1. Any other or missing role gives 1 and bs_workflow_3.
		auditStatusRowInfo.setValue("督导".equals(DbEditor.INSTANCE.getString("rolesName", ""))?"2":"1");
		sectionInfo.addRowInfo(auditStatusRowInfo);

		HiddenFormRowInfo typeRowInfo = new HiddenFormRowInfo();
		typeRowInfo.setKey("type");
		typeRowInfo.setValue("custom");
		// type, processKey, bizKey and empName all share SUBMITTYPE_WORKFLOW.
		typeRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(typeRowInfo);
		
		HiddenFormRowInfo processKeyRowInfo = new HiddenFormRowInfo();
		processKeyRowInfo.setKey("processKey");
		processKeyRowInfo.setValue("督导".equals(DbEditor.INSTANCE.getString("rolesName", ""))?"bs_workflow_1":"bs_workflow_3");
		processKeyRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(processKeyRowInfo);
		
		HiddenFormRowInfo bizKeyRowInfo = new HiddenFormRowInfo();
		bizKeyRowInfo.setKey("bizKey");
		bizKeyRowInfo.setValue("7ADA6C3EA8A23D5AE050840A063960A0");
		bizKeyRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(bizKeyRowInfo);
		
		HiddenFormRowInfo empNameRowInfo = new HiddenFormRowInfo();
		empNameRowInfo.setKey("empName");
		empNameRowInfo.setValue(DbEditor.INSTANCE.getString("userName", ""));
		empNameRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(empNameRowInfo);

		return sectionInfos;
	}

	@Override
	public Form createForm(String code) {
		// Sections are built before store_guid is added as a workflow parameter, and the code
		// argument is not read. Read-only forms additionally get the query key, step 03 and
		// visit_guid as the guid key.
		Form form = new Form();
		form.setTitle(isOutOfStore?"店外请假":"店内请假");
		form.setRightBtnText("提交");
		form.setCloudCode("bs_emp_rest");
		form.setSectionInfoList(initSections(form));
		form.setType(4);
		// Uses store_guid as it stands when the form is built. This is null if neither
		// setStoreGuid nor an earlier store pick has set it.
		form.addWfParameters("store_guid", store_guid);
		form.setReadOnly(readOnly);
		form.setSubmitByStep(true);
		if(readOnly){
			form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
			form.addQueryVar("step", "03");
			form.setGuidKey("visit_guid");
		}
		return form;
	}

	/**
	 * Must be called before createForm to reach the hidden store_guid row and the workflow
	 * parameter.
	 */
	public void setStoreGuid(String store_guid) {
		this.store_guid = store_guid;
	}

	@Override
	public int getVerson() {
		return 1;
	}
	
}
