/*
 * Presents a start and end date range as one form row, backed by a DateTimeSelectionView. bindInfo
 * copies the row info's type, output keys, max date and max span into fields. createView then
 * builds the view from those fields, so bindInfo has to run first for the type and max date to
 * reach the view. The view holds the selected dates: fillJsonObject, saveState and isEmpty read
 * its formatted strings, and restoreState writes parsed dates back, so each of them needs
 * createView to have run.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.StartEndDateRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.CommonSavedState;
import com.lorsavio.utils.DateUtil;

public class DateTimeSelectionRow extends Row{
	
	/**
	 * Created in createView and null until then.
	 */
	private DateTimeSelectionView dateTimeView;
	
	//start date key
	private String startDateKey="startdate";
		
	//end date key
	private String endDateKey="endDate";
		
	// datetime type
	private DateTimeSelectionView.Type dateTimeType= DateTimeSelectionView.Type.YEAR_MONTH_DAY;

	//max selectable date
	private long maxDate=0;

	/**
	 * Set only through bindInfo or setMaxSpan; zero means no span was given.
	 */
	private int maxSpan =0;
	
	
	
	@Override
	public void fillJsonObject(JSONObject jObject) {
		// Writes under startDateKey and endDateKey. These keep their field defaults unless
		// bindInfo receives a non-empty key from the row info.
		jObject.put(startDateKey, dateTimeView.getFormatStartDate());
		jObject.put(endDateKey, dateTimeView.getFormatEndDate());
	}

	@Override
	public View createView(Context context) {
		dateTimeView=new DateTimeSelectionView(context);
		//set max date
		dateTimeView.setMaxData(this.getMaxDate());
		// The year-month flag is read from dateTimeType only when the view is created; a later
		// setDateTimeType changes the field but not an existing view.
		dateTimeView.setYearMonth(dateTimeType == DateTimeSelectionView.Type.YEAR_MONTH);
		return dateTimeView;
	}
	

	@Override
	public void restoreState(CommonSavedState savedState) {
		// The type is restored before the pattern is chosen below, so the pattern matches the type
		// the strings were saved under. The cast assumes saveState stored a
		// DateTimeSelectionView.Type under "type".
		this.setDateTimeType((DateTimeSelectionView.Type)savedState.getValue("type"));
		
		//start date
		String startDate=savedState.getString("startDate");
		//end date
		String endDate=savedState.getString("endDate");
		// The saved strings use the view's format: yyyy-MM for YEAR_MONTH, else yyyy-MM-dd.
		String pattern = dateTimeType == DateTimeSelectionView.Type.YEAR_MONTH ? "yyyy-MM" : DateUtil.DATE_PATTERN;
		dateTimeView.setStartdate(DateUtil.parseDate(startDate, pattern));
		dateTimeView.setEnddate(DateUtil.parseDate(endDate, pattern));
	}

	@Override
	public View getView() {
		return this.dateTimeView;
	}

	@Override
	public void saveState(CommonSavedState commonSavedState) {
		// Uses the fixed keys "startDate" and "endDate", not the configurable output keys, so
		// restoreState finds them whatever keys bindInfo set.
		commonSavedState.putValue("startDate", dateTimeView.getFormatStartDate());
		commonSavedState.putValue("endDate", dateTimeView.getFormatEndDate());
		commonSavedState.putValue("type", this.dateTimeType);
	}

	@Override
	public boolean isEmpty(){
		// The row counts as empty only when both ends are blank; a range with just a start or just
		// an end is not empty.
		return TextUtils.isEmpty(dateTimeView.getFormatStartDate()) && TextUtils.isEmpty(dateTimeView.getFormatEndDate());
	}

	@Override
	public void bindInfo(FormView formView, AbstractRowInfo row) {
		super.bindInfo(formView, row);
		StartEndDateRowInfo dateInfo = (StartEndDateRowInfo) row;
		String type = dateInfo.getType();
		if(type != null){
			// Enum.valueOf needs an exact constant name and throws IllegalArgumentException for
			// any other string; a null type keeps the YEAR_MONTH_DAY default.
			this.dateTimeType = DateTimeSelectionView.Type.valueOf(type);
		}
		
		//startdatekey
		if(!TextUtils.isEmpty(dateInfo.getFieldStartDate())){
			this.startDateKey = dateInfo.getFieldStartDate();
		}
		//enddatekey
		if(!TextUtils.isEmpty(dateInfo.getFieldEndDate())){
			this.endDateKey = dateInfo.getFieldEndDate();
		}
		
		//maxdate
		long maxData = dateInfo.getMaxDate();
		// Zero is treated as unset, so a zero from the row info leaves the current max date in
		// place; the max span below follows the same rule.
		if(maxData != 0){
			this.setMaxDate(maxData);
		}
		//maxspan
		if(dateInfo.getMaxSpan() != 0){
			this.setMaxSpan(dateInfo.getMaxSpan());
		}
	}
	
	public long getMaxDate(){
		return this.maxDate;
	}

	public void setEndDateKey(String endDateKey) {
		this.endDateKey = endDateKey;
	}

	public void setMaxDate(long maxDate) {
		this.maxDate = maxDate;
	}

	public void setMaxSpan(int maxSpan) {
		this.maxSpan = maxSpan;
	}

	public void setStartDateKey(String startDateKey) {
		this.startDateKey = startDateKey;
	}

	public void setDateTimeType(DateTimeSelectionView.Type type) {
		this.dateTimeType = type;
	}

	
}
