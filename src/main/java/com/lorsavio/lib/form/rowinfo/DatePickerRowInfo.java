/*
 * Settings for a date picker row: a type string, an initial date and a year range of 1900 to 2100
 * by default. It also holds a past-selection flag that defaults to true, a show-current-date flag
 * and a DatePickerRow time-check listener. Only the no-argument constructor exists, so the key is
 * set through setKey.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.row.DatePickerRow;

import java.util.Date;

public class DatePickerRowInfo extends AbstractRowInfo{

	private static final long serialVersionUID = 4299866924304544524L;

	public static final String TYPE_ALL="ALL";
	public static final String TYPE_HOURS_MINS="HOURS_MINS";
	public static final String TYPE_MONTH_DAY_HOUR_MIN="MONTH_DAY_HOUR_MIN";
	public static final String TYPE_YEAR_MONTH="YEAR_MONTH";
	public static final String TYPE_YEAR_MONTH_DAY="YEAR_MONTH_DAY";

	/**
	 * setType accepts any string; nothing in this class limits it to the TYPE_ constants.
	 */
	private String type=TYPE_YEAR_MONTH_DAY;
	/**
	 * Null unless setDate is called.
	 */
	private Date date;
	private int startYear=1900;
	private int endYear=2100;
	private DatePickerRow.OnTimeCheckListner timeCheckListner;
	
	//select past event param
	private boolean selectPast=true;

	//show current date
	private boolean showCurrDate;
	
	public DatePickerRowInfo(){
		// Raises the inherited maxLength default from 15 to 20 for date rows.
		this.maxLength=20;
	}
	
	@Override
	public RowType getRowType() {
		return RowType.DatePicker;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public boolean isSelectPast() {
		return selectPast;
	}

	public void setSelectPast(boolean selectPast) {
		this.selectPast = selectPast;
	}

	public DatePickerRow.OnTimeCheckListner getTimeCheckListner() {
		return timeCheckListner;
	}

	public void setTimeCheckListner(DatePickerRow.OnTimeCheckListner timeCheckListner) {
		this.timeCheckListner = timeCheckListner;
	}

	public boolean isShowCurrDate() {
		return showCurrDate;
	}

	public void setShowCurrDate(boolean showCurrDate) {
		this.showCurrDate = showCurrDate;
	}

}
