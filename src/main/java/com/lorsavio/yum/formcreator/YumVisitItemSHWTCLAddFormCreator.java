/*
 * Builds an after-sales issue form around an editable table. Each table item holds a description
 * text and a yes/no "is_solve" toggle, and hidden step and visit rows follow the table. The
 * table's ICustomTableUI callback binds each item view to its JSONObject: it paints the toggle
 * from the stored value and flips the value on tap unless read-only. In edit mode it also
 * registers the item with one shared ListableTextWatcher, keyed by position. createForm uses type
 * 2. In read-only mode it sets the query key, step "11" and guid key, and turns off unique
 * querying.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemSHWTCLAddFormCreator implements ICreateForm, Serializable{
	/**
	 * 售后问题处理
	 */
	private static final long serialVersionUID = 894756344172894988L;

	private boolean readOnly;
	/**
	 * Created lazily by refreshWatcher on first use and then shared by every table item, each
	 * registered under its position.
	 */
	private ListableTextWatcher watcher;
	public YumVisitItemSHWTCLAddFormCreator(boolean readOnly) {
			this.readOnly = readOnly;
	}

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
		rowInfo.setCanSubmit(false);
		section.addRowInfo(rowInfo);

		// 事项
		rowInfo = new TextViewRowInfo();
		rowInfo.setKey("label2");
		rowInfo.setPaddingTop(5);
		rowInfo.setContentTextSize(12);
		rowInfo.setMaxLength(0);
		rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
		rowInfo.setDefaultValue("门店售后问题处理、记录");
		rowInfo.setCanSubmit(false);
		rowInfo.setShowDivider(false);
		section.addRowInfo(rowInfo);
		
		//售后问题列表，可动态增删
		TableRowInfo tableRowInfo = new TableRowInfo();
		tableRowInfo.setKey("cust_level3");
		tableRowInfo.setCanSubmit(true);
		tableRowInfo.setRequired(true);
		tableRowInfo.setEmptyMsg("请添加具体问题");
		tableRowInfo.setEnableDelete(true);
		// The table submits as SUBMITTYPE_SUB, while the two hidden rows below use
		// SUBMITTYPE_SUB_WITH.
		tableRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
		tableRowInfo.setHeaderResName("yum_recycle_header_shwtcl");
		tableRowInfo.setItemResName("yum_recycle_item_shwtcl");
		// In read-only mode the "添加问题" footer is hidden.
		tableRowInfo.setShowFooterView(!readOnly);
		tableRowInfo.setFooterContent("添加问题");
		tableRowInfo.setMaxShowCount(8);
		// Both item fields are submitted under the same key names they have in the item data.
		tableRowInfo.putMultiSubmitKey("question_desc", "question_desc");
		tableRowInfo.putMultiSubmitKey("is_solve", "is_solve");
		tableRowInfo.addRequiredKey("question_desc");
		// New items start as "否", which customItemView paints with checkbox_no.
		tableRowInfo.putDefaultValue("is_solve", "否");
		tableRowInfo.setCustomTable(new TableRow.ICustomTableUI() {
			private static final long serialVersionUID = -9192750567922645440L;
			@Override
			public void customItemView(Context context, final FormRow row, FormView formView,
					FormTableView formTableView, View itemView,final JSONObject data,final int position) {
				final EditText question_desc = itemView.findViewWithTag("question_desc");
				final ImageView is_solve = itemView.findViewWithTag("is_solve"); 
				// Any value other than "是", including a missing one, paints the unchecked image.
				// For example, the default "否" shows checkbox_no.
				if("是".equals(data.getString("is_solve"))){
					is_solve.setImageResource(R.drawable.checkbox_yes);
				} else {
					is_solve.setImageResource(R.drawable.checkbox_no);
				}
				// In read-only mode the description is made non-clickable and non-focusable and is
				// never registered with the watcher.
				if(readOnly){
					question_desc.setClickable(false);
					question_desc.setFocusable(false);
					question_desc.setFocusableInTouchMode(false);
				} else {
					// refreshWatcher must run first because it creates the watcher if needed and
					// maps this position to its data. For example, the item at position 2 calls
					// putJson(2, data) before its EditText is hooked up.
					refreshWatcher(position, data);
					ListableTextWatcher.initEditText(question_desc, watcher, position);
				}
				// The listener rereads the stored value on each tap, so repeated taps alternate
				// "是" and "否" and repaint the image to match. readOnly is checked again here
				// because the listener is attached in both modes.
				is_solve.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(readOnly){
							return;
						}
						if("是".equals(data.getString("is_solve"))){
							data.put("is_solve", "否");
							is_solve.setImageResource(R.drawable.checkbox_no);
						} else {
							data.put("is_solve", "是");
							is_solve.setImageResource(R.drawable.checkbox_yes);	
						}
					}
				});
			}
			// The footer and header hooks add no customisation.
			@Override
			public void customFooter(Context context, FormRow formRow, FormView formView,
					FormTableView formTableView, View headerView) {
			}

			@Override
			public void customHeader(Context context, FormRow formRow, FormView formView,
					FormTableView formTableView, View headerView) {
			}
		});
		section.addRowInfo(tableRowInfo);
		
		// 隐藏字段：事项步骤
		HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("visit_step");
		hiddenFormRowInfo.setValue("11");
		// "11" matches the "step" query variable that createForm sets in read-only mode.
		hiddenFormRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
		section.addRowInfo(hiddenFormRowInfo);
		// 隐藏字段visitGuid
		rowInfo = new HiddenFormRowInfo();
		rowInfo.setKey("visit_guid");
		rowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
		section.addRowInfo(rowInfo);

		return sections;
	}
	
	/**
	 * Registers the row data with the text watcher
	 * @param position
	 * @param data
	 */
	private void refreshWatcher(int position, JSONObject data) {
		// The watcher is built once with key "question_desc". Later calls only add
		// position-to-data entries.
		if(watcher == null){
			watcher = new ListableTextWatcher();
			watcher.setKey("question_desc");
		}
		watcher.putJson(position, data);
	}

	@Override
	public Form createForm(String questionGuid) {
		Form form = new Form();
		form.setTitle("售后问题处理");
		form.setCloudCode("bs_visit_group1");
		form.setSectionInfoList(initSections());
		form.setType(2);
		form.setReadOnly(readOnly);
		if(readOnly == true){ //只读模式
			// The query key, the "11" step and the guid key are set only in read-only mode. Unique
			// querying is turned off here, unlike the selling-point form, which leaves that
			// setting alone.
			form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
			form.addQueryVar("step", "11");
			form.setGuidKey("visit_guid");
			form.setQueryUnique(false);
		}
		return form;
	}
	@Override
	public int getVerson() {
		// Returns the constant version 1.
		return 1;
	}
}
