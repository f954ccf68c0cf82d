/*
 * Provides a remark entry row through RemarkView. createView configures the view from the row info
 * and casts that info to RemarkViewRowInfo for the describe text and the default-hint flag, so the
 * bound info must be of that type. After creation the view holds the text: getValue, isEmpty,
 * saveState and fillJsonObject read it, while setValue and restoreState write it.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

public class RemarkViewRow extends Row{

	private RemarkView remarkView;
		
	@Override
	public View createView(Context context) {
		remarkView=new RemarkView(context);
	
		remarkView.setReadOnly(info.isReadOnly());
		int maxLength=info.getMaxLength();
		// A zero or negative limit falls back to 50; the inherited default of 15 is positive and
		// is used as is.
		if(maxLength<=0){
			maxLength=50;
		}
		remarkView.setMaxCount(maxLength);
		remarkView.setAlert(info.getLabel());
		remarkView.setInvisibleRequired(info.isRequired());
		
		String hint=info.getHint();
		// A null or empty hint is replaced by a fixed prompt.
		if(TextUtils.isEmpty(hint)){
			hint="请填写备注信息";
		}
		remarkView.setHint(hint);
		if(info.isShowSegment() || !info.isShowDivider()){
			remarkView.setBottomDividerViewVisible(false);
		}
		String defaultContent=info.getDefaultContent();
		remarkView.setContent(defaultContent);//default value
		
		// The default-hint flag is applied only when there is no default content; otherwise the
		// view keeps its own hint visibility.
		if(TextUtils.isEmpty(defaultContent)){
			remarkView.setHintVisibile(((RemarkViewRowInfo)info).isShowDefaultHint());
		}
		
		//set describe
		remarkView.setDescribe(((RemarkViewRowInfo)info).getDescribe());
		return remarkView;
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		jObject.put(key, getValue());
	}

	@Override
	public void restoreState(CommonSavedState savedState) {
		setValue(savedState.getString(key));
	}

	@Override
	public View getView() {
		return this.remarkView;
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
	public void setValue(Object value) {
		super.setValue(value);
		if(value instanceof String){
			// Only strings reach the view; other values are passed to the base class only.
			remarkView.setContent(value+"");
		}
	}

	@Override
	public String getValue() {
		return remarkView.getContent();
	}
}
