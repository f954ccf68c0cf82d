/*
 * Date picker row: it shows a date selector whose precision comes from the row info type string.
 * Each pick goes through the optional check callback before it is accepted. When the row has a
 * view, the value holds the selector's formatted string. Before a view exists, the value holds the
 * raw Date. The static helpers truncate a date to a precision and shift it by minutes, using the
 * Calendar field returned by getDateType.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.MyDateSelectView;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择行。选择后先交给行配置的检查回调，不通过时恢复原来的日期
 */
public class DatePickerRow extends Row {

	/**
	 * Inflated layout that getView returns; it is null until createView has run.
	 */
	private View rowView;
	private MyDateSelectView dateView;
	/**
	 * Last accepted date; a rejected pick restores the view from this field.
	 */
	private Date selectedDate;
	/**
	 * 比较日期时加上的分钟偏移
	 */
	private int offset;

	/**
	 * Returning false rejects the picked date; the row then redisplays the previous one.
	 */
	public interface OnTimeCheckListner extends Serializable {
		boolean onCheck(Context context, Date date, FormRow row, FormView formView);
	}

	/**
	 * A null type or a name that is not a Type constant falls back to YEAR_MONTH_DAY, so bad
	 * configuration never throws here.
	 */
	private DateTimeSelectionView.Type getViewType() {
		String type = ((DatePickerRowInfo) info).getType();
		if (type != null) {
			try {
				return DateTimeSelectionView.Type.valueOf(type);
			} catch (IllegalArgumentException e) {
				// 未知类型按年月日
			}
		}
		return DateTimeSelectionView.Type.YEAR_MONTH_DAY;
	}

	@Override
	public View createView(final Context context) {
		final DatePickerRowInfo dateInfo = (DatePickerRowInfo) info;
		rowView = LayoutInflater.from(context).inflate(R.layout.component_form_date_row, null);
		TextView requiredView = rowView.findViewById(R.id.isRequired);
		TextView labelView = rowView.findViewById(R.id.text_label);
		dateView = rowView.findViewById(R.id.row_date);
		requiredView.setVisibility(info.isRequired() ? View.VISIBLE : View.INVISIBLE);
		labelView.setText(info.getLabel());
		applyLabelAndContentStyle(labelView, null);
		// The bottom divider is hidden when the row opens a new segment or when dividers are
		// turned off.
		if (info.isShowSegment() || !info.isShowDivider()) {
			rowView.findViewById(R.id.item_divider).setVisibility(View.GONE);
		}
		dateView.setType(getViewType());
		dateView.setCanSelectPastDate(dateInfo.isSelectPast());
		// Initial date order is the configured date first, then "now" if showCurrDate is set,
		// otherwise empty with the hint shown as the content.
		if (dateInfo.getDate() != null) {
			setSelectedDate(dateInfo.getDate());
		} else if (dateInfo.isShowCurrDate()) {
			setSelectedDate(new Date());
		} else {
			setSelectedDate(null);
			// Runs after setSelectedDate(null) so that the hint text replaces whatever the
			// selector showed for a null date.
			dateView.setContent(TextUtils.isEmpty(info.getHint()) ? "" : info.getHint());
		}
		dateView.setEnabled(!info.isReadOnly());
		dateView.setListener(new MyDateSelectView.OnDateSelectListener() {
			@Override
			public void onDateSelect(Date date, String dateStr) {
				OnTimeCheckListner checker = dateInfo.getTimeCheckListner();
				// On rejection, the view is reset to selectedDate, which has not been overwritten
				// yet; the bad date never reaches value.
				if (checker != null && !checker.onCheck(context, date, DatePickerRow.this, formView)) {
					setSelectedDate(selectedDate);
					return;
				}
				selectedDate = date;
				// super.setValue stores the display string and fires the link listener; this row's
				// own setValue would parse the string again.
				DatePickerRow.super.setValue(dateStr);
			}
		});
		return rowView;
	}

	private void setSelectedDate(Date date) {
		this.selectedDate = date;
		if (dateView != null) {
			dateView.setDate(date);
		}
		// With a view, value becomes the selector's formatted string. Without a view, or when the
		// date is null, value is the Date (or null) itself. This path does not notify the link
		// listener.
		value = date == null || dateView == null ? date : dateView.getDateStr();
	}

	@Override
	public View getView() {
		return rowView;
	}

	public Date getDate() {
		return selectedDate;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * 日期精度，取Calendar的字段：年月为MONTH，年月日为DAY_OF_MONTH，含时间的为MINUTE
	 */
	public int getDateType() {
		// Maps the picker type to the finest Calendar field it shows; any type not listed,
		// including time types with minutes, maps to MINUTE.
		switch (getViewType()) {
			case YEAR_MONTH:
				return Calendar.MONTH;
			case YEAR_MONTH_DAY:
				return Calendar.DAY_OF_MONTH;
			case HOUR:
				return Calendar.HOUR_OF_DAY;
			default:
				return Calendar.MINUTE;
		}
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * 把日期截到指定精度（比它细的字段清零）
	 */
	public static Date adjustDateByType(Date date, int type) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		// Each step clears the next coarser field and returns once the requested precision is
		// reached. For 14:37:25.500, HOUR_OF_DAY gives 14:00:00.000, and DAY_OF_MONTH gives
		// midnight. Any other type also resets the day to 1, which yields the start of the month.
		if (type == Calendar.MINUTE) {
			return c.getTime();
		}
		c.set(Calendar.MINUTE, 0);
		if (type == Calendar.HOUR_OF_DAY) {
			return c.getTime();
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		if (type == Calendar.DAY_OF_MONTH) {
			return c.getTime();
		}
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	/**
	 * 日期加上偏移分钟数
	 */
	public static Date applyOffset(Date date, int offset) {
		if (date == null) {
			return null;
		}
		// The long literal keeps the multiplication out of int overflow; an offset of 90 adds
		// 5,400,000 ms, and a negative offset moves the date back.
		return new Date(date.getTime() + offset * 60000L);
	}

	@Override
	public void setValue(Object value) {
		// A Date is applied directly. A null or blank value clears the row. A string is parsed by
		// the selector, and value is then read back in the selector's own format. Without a view,
		// the raw object is kept until one exists.
		if (value instanceof Date) {
			setSelectedDate((Date) value);
		} else if (value == null || TextUtils.isEmpty(value.toString())) {
			setSelectedDate(null);
		} else if (dateView != null) {
			dateView.setDateStr(value.toString());
			selectedDate = dateView.getDate();
			this.value = dateView.getDateStr();
		} else {
			this.value = value;
		}
	}

	@Override
	public void restoreState(CommonSavedState state) {
		// Row.saveState stored getValue().toString(), so with a view this is the selector's date
		// string and it takes the parsing branch of setValue.
		setValue(state.getString(key));
	}
}
