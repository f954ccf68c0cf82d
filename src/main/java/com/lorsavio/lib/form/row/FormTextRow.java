/*
 * Shows a label and a text value as one form row through FormTextView. bindInfo picks the starting
 * text: the default value, or the default content when that is empty. createView builds the view,
 * styles it from the row info and shows that text. From then on the view is the source of the
 * value, since getValue, isEmpty, saveState and fillJsonObject all read its content.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.CommonSavedState;

public class FormTextRow extends Row{

	private FormTextView contentView;
	private String value;

	@Override
	public void fillJsonObject(JSONObject jObject) {
		jObject.put(key, getValue());
	}

	@Override
	public View createView(Context context) {
		
		contentView=new FormTextView(context);
		TextView cv = contentView.getContentView();
		if(info.isContentBold()){
			cv.setTypeface(cv.getTypeface(),Typeface.BOLD);
		}
		applyLabelAndContentStyle(contentView.getLabelView(),cv);
		contentView.setRequired(info.isRequired());
		String label=info.getLabel();
		if(TextUtils.isEmpty(label)){
			contentView.setLabelViewVisible(false);
		}
		else{
			contentView.setLabel(label);
		}
		// value holds the text chosen in bindInfo, so bindInfo must run before createView for the
		// default to appear.
		contentView.setContent(value);
		
		// The divider is hidden when segments are shown or dividers are off; for example,
		// showSegment true with showDivider true still hides it.
		if(info.isShowSegment() || !info.isShowDivider()){
			contentView.setDividerViewVisible(false);
		}
		
		float contentTextSize=info.getContentTextSize();
		if(contentTextSize>0){
			contentView.setContentTextSize(contentTextSize);
		}
		
		int paddingTop=info.getPaddingTop();
		int paddingBottom=info.getPaddingBottom();
		// Row info padding defaults to -1, so padding is applied once either side is set. With top
		// 8 and bottom -1 the view still receives (8, -1).
		if(paddingTop>=0 || paddingBottom>=0){
			contentView.setVerticalPadding(paddingTop, paddingBottom);
		}
			
		return contentView;
	}

	@Override
	public void restoreState(CommonSavedState savedState) {
		setValue(savedState.getString(key));
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public void saveState(CommonSavedState commonSavedState) {
		commonSavedState.putValue(key, getValue());
	}

	@Override
	public boolean isEmpty() {
		
		return TextUtils.isEmpty(getValue());
	}

	
	@Override
	public void bindInfo(FormView formView,AbstractRowInfo row){
		super.bindInfo(formView, row);
		value=row.getDefaultValue();
		// Falls back to the default content when the default value is null or empty.
		if(TextUtils.isEmpty(value)){
			value=row.getDefaultContent();
		}
		
	}
	@Override
	public void setValue(Object value) {
		super.setValue(value);
		// Values that are not strings reach only the base class; the view text is left as it was.
		if(value instanceof String){
			contentView.setContent((String)value);
		}
	}
	@Override
	public String getValue() {
		// Reads the view rather than the value field, so this needs createView first and reflects
		// whatever setValue wrote.
		return contentView.getContent();
	}
}
