/*
 * Builds a form with one table section and two hidden values that are submitted with the table. In
 * each table item the user enters a remark and an expected completion date. createForm calls
 * initSections on every call. The table's custom UI callback then sets up each item view. In
 * editable mode it binds the remark box to a text watcher shared by all items, keyed by row
 * position, and opens a date picker when the date label is clicked. In read-only mode it locks the
 * remark box and attaches no picker. The readOnly flag set at construction also decides whether
 * the form gets query settings for loading existing data.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YumVisitItemCNSYAddFormCreator implements ICreateForm,
		Serializable {

	private static final long serialVersionUID = 6003109287352289404L;

	/**
	 * Fixed at construction and read on every item bind and in createForm, so one creator always
	 * yields either an editing form or a viewing form.
	 */
	private boolean readOnly = false;

	public YumVisitItemCNSYAddFormCreator(boolean readOnly) {
		super();
		this.readOnly = readOnly;
	}

	/**
	 * Returns a list holding a single section, with the rows in the order they are added: the
	 * table first, then the step row, then the visit_guid row.
	 */
	private List<SectionInfo> initSections() {
		List<SectionInfo> sectionInfos = new ArrayList<SectionInfo>();

		SectionInfo sectionInfo = new SectionInfo();
		sectionInfos.add(sectionInfo);

		
		
		// The table as a whole is required, and each item must also carry both remark and
		// expect_complete_date. Each of these keys is registered for submission under its own
		// name.
		TableRowInfo cust_level3TableRowInfo = new TableRowInfo();
		cust_level3TableRowInfo.setKey("cust_level3");
		cust_level3TableRowInfo.setCanSubmit(true);
		cust_level3TableRowInfo.setRequired(true);
		cust_level3TableRowInfo.setEmptyMsg("请添加具体承诺");
		cust_level3TableRowInfo.setEnableDelete(true);
		cust_level3TableRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
		cust_level3TableRowInfo.setHeaderResName("yum_recycle_header_shwtcl");
		cust_level3TableRowInfo.setShowFooterView(true);
		cust_level3TableRowInfo.setFooterContent("添加承诺");
		cust_level3TableRowInfo.setItemResName("yum_recycle_item_cnsy");
		cust_level3TableRowInfo.setMaxShowCount(8);
		cust_level3TableRowInfo.putMultiSubmitKey("remark","remark");
		cust_level3TableRowInfo.putMultiSubmitKey("expect_complete_date","expect_complete_date");
		cust_level3TableRowInfo.addRequiredKey("remark");
		cust_level3TableRowInfo.addRequiredKey("expect_complete_date");
		
		cust_level3TableRowInfo.setCustomTable(new TableRow.ICustomTableUI() {
			
			private static final long serialVersionUID = -9192750567922645440L;

			@Override
			public void customHeader(Context context, FormRow row, FormView formView, FormTableView recyclerView, View headerView) {
				TextView titleView = headerView.findViewById(R.id.item_title);
				TextView actionView = headerView.findViewById(R.id.item_action);
				titleView.setText("承诺事宜描述");
				actionView.setText("预计完成日期");
			}
			
			// Runs for every item view with that item's JSON and position. The date picker writes
			// straight into this json object, so a chosen date lands in the item it was opened
			// from.
			@Override
			public void customItemView(final Context context, FormRow row, FormView formView, FormTableView recyclerView, View itemView,final JSONObject json,int pos) {
				final EditText remarkEdit = itemView.findViewWithTag("remark");
				final TextView timeTextView = itemView.findViewWithTag("expect_complete_date");
				// In read-only mode the remark box takes no focus or clicks, so it cannot be
				// edited. The date label below gets its click listener only when editable.
				if(readOnly){
					remarkEdit.setClickable(false); 
					remarkEdit.setFocusable(false);
					remarkEdit.setFocusableInTouchMode(false);
					
				}else{
					// Registers this item's JSON under its position before binding the edit box.
					// This lets the shared watcher map the position to the right item's data when
					// views are reused.
					refreshWatcher(pos,json);
					ListableTextWatcher.initEditText(remarkEdit, watcher, pos);
				}
				// In read-only mode the method stops here, so the date label never gets a click
				// listener and stays display-only.
				if(readOnly){
					return;
				}
				timeTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TimePickerBuilder pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date, View v) {//选中事件回调
								CommonTools.hideSoftKeyboard(context);
								//获取当日零点
								Calendar todayStart = Calendar.getInstance();
								todayStart.set(Calendar.HOUR_OF_DAY, 0);
								todayStart.set(Calendar.MINUTE, 0);
								todayStart.set(Calendar.SECOND, 0);
								todayStart.set(Calendar.MILLISECOND, 0);
								// Any time today passes and only earlier days are refused. For example,
								// picking yesterday shows the toast and leaves the item's JSON unchanged.
								if(date.before(todayStart.getTime())){
									CommonTools.showToast(context, "不能选择过去的日期！");
									return;
								}
								
								// Formats the chosen day with the year-month-day pattern. The same
								// text goes into the item's JSON and onto the label, so the two
								// always match.
								String dateText = DateTimeSelectionView.getDateFormat(DateTimeSelectionView.Type.YEAR_MONTH_DAY).format(date);
								json.put("expect_complete_date", dateText);
								timeTextView.setText(dateText);
							}
						});

						pvTime.isDialog(false);

						// Only the YEAR field is changed, so the selectable range runs from
						// today's month and day in 2010 to the same month and day in 2100.
						Calendar startDate = Calendar.getInstance();
						startDate.set(Calendar.YEAR, 2010);
						Calendar endDate = Calendar.getInstance();
						endDate.set(Calendar.YEAR, 2100);

						pvTime.setRangDate(startDate, endDate);
						pvTime.setType(DateTimeSelectionView.getPickerColumns(DateTimeSelectionView.Type.YEAR_MONTH_DAY));


						// The picker always opens on the current moment, not on a date already
						// stored in the item.
						pvTime.setDate(Calendar.getInstance());

						pvTime.build().show();
					}
				});
			}
			
			@Override
			public void customFooter(Context context, FormRow row, FormView formView, FormTableView recyclerView, View footerView) {
				
			}
		});
		sectionInfo.addRowInfo(cust_level3TableRowInfo);

		// A hidden step value fixed at 00 and submitted with the table. It matches the step query
		// variable that createForm sets in read-only mode.
		HiddenFormRowInfo stepRowInfo = new HiddenFormRowInfo();
		stepRowInfo.setKey("visit_step");
		stepRowInfo.setValue("00");
		stepRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
		sectionInfo.addRowInfo(stepRowInfo);
		
		// No value is set on this row. visit_guid is also the guid key the read-only form is
		// given.
		AbstractRowInfo rowInfo = new HiddenFormRowInfo();
		rowInfo.setKey("visit_guid");
		rowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
		sectionInfo.addRowInfo(rowInfo);

		return sectionInfos;
	}
	
	private ListableTextWatcher watcher;
	/**
	 * Lazily creates a single watcher keyed to remark that serves all items. Later calls only hand
	 * it another position and JSON pair through putJson.
	 */
	private void refreshWatcher(final int pos,final JSONObject json) {
		if(watcher==null){
			watcher = new ListableTextWatcher();
			watcher.setKey("remark");
		}
		watcher.putJson(pos, json);
	}

	@Override
	public Form createForm(String code) {
		Form form = new Form();
		form.setTitle("承诺事宜");
		form.setCloudCode("bs_visit_group1");
		form.setSectionInfoList(initSections());
		form.setType(2);
		form.setReadOnly(readOnly);
		if(readOnly){
			form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
			form.addQueryVar("step", "00");
			form.setGuidKey("visit_guid");
		}
		return form;
	}

	@Override
	public int getVerson() {
		return 1;
	}

}
