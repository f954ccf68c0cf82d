/*
 * Base class for form rows. It holds the bound row info, key, value and link listener, and derives
 * emptiness, validation, state saving and submission from getValue. Subclasses build the view, and
 * many override getValue/setValue to read from or write to their widget. Serialization funnels
 * through fillJsonObject. Loading data funnels through setValue under the row info's receive key.
 * bindInfo must run before any method that reads info or key.
 */
package com.lorsavio.lib.form.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.link.RowLinkListener;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.validator.ValidateInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 表单行的基类：绑定行配置，保存行的值，负责必填/校验、回填与提交数据
 */
public abstract class Row implements FormRow {

	/**
	 * Submission key, copied from the row info in bindInfo.
	 */
	protected String key;
	protected AbstractRowInfo info;
	/**
	 * Set only when the form's context is an Activity; rows that open screens check it for null.
	 */
	protected Activity activity;
	protected FormView formView;
	protected Object value;
	protected RowLinkListener linkListener;
	/**
	 * 最近一次校验失败的提示
	 */
	protected String invalidMessage;

	/**
	 * 行点击回调，由表单配置提供
	 */
	public interface OnFormItemClickListner extends Serializable {
		void onClick(Context context, FormRow row, FormView formView);
	}

	/**
	 * 页面返回结果回调，由表单配置提供
	 */
	public interface OnFormActivityResultListner extends Serializable {
		void onActivityResult(Context context, int requestCode, int resultCode, Intent data, FormRow row, FormView formView);
	}

	public void bindInfo(FormView formView, AbstractRowInfo info) {
		this.formView = formView;
		this.info = info;
		this.key = info.getKey();
		if (formView != null && formView.getContext() instanceof Activity) {
			this.activity = (Activity) formView.getContext();
		}
	}

	@Override
	public abstract View createView(Context context);

	@Override
	public abstract View getView();

	/**
	 * 把行的提交值写入json
	 */
	public void fillJsonObject(JSONObject jObject) {
		Object v = getValue();
		jObject.put(key, v == null ? "" : v);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		// The link listener fires only on a real change by equals: null to null, or "a" to "a", is
		// silent.
		if (linkListener != null && (old == null ? value != null : !old.equals(value))) {
			linkListener.onValueChanged(this, value);
		}
	}

	@Override
	public void setContent(String s) {
		// Content is treated as the value; subclasses with a separate display text override
		// setValue to update their view.
		setValue(s);
	}

	@Override
	public int getId() {
		return info.getId();
	}

	@Override
	public void setLinkListener(RowLinkListener linkListener) {
		this.linkListener = linkListener;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public RowType getRowType() {
		return info.getRowType();
	}

	@Override
	public AbstractRowInfo getRowInfo() {
		return info;
	}

	@Override
	public void saveState(CommonSavedState state) {
		// The value is saved as text, so restoreState hands subclasses a String even if a Date or
		// list was stored.
		Object v = getValue();
		state.putValue(key, v == null ? null : v.toString());
	}

	@Override
	public void restoreState(CommonSavedState state) {
		setValue(state.getString(key));
	}

	@Override
	public boolean isEmpty() {
		Object v = getValue();
		// Whitespace-only text counts as empty, so "  " fails a required check.
		return v == null || TextUtils.isEmpty(v.toString().trim());
	}

	@Override
	public boolean isRequired() {
		return info.isRequired();
	}

	@Override
	public boolean isVisible() {
		View view = getView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isEditable() {
		return !info.isReadOnly();
	}

	/**
	 * 按行配置的校验规则检查当前值，失败时getInvalidMessage给出提示
	 */
	@Override
	public boolean isValid() {
		invalidMessage = null;
		List<ValidateInfo> rules = info.getValidateInfoList();
		// Empty values skip the rules; a required field is checked separately through isEmpty. The
		// first failing rule's message is kept, and later rules are not run.
		if (rules == null || isEmpty()) {
			return true;
		}
		Object v = getValue();
		String content = v == null ? "" : v.toString();
		for (ValidateInfo rule : rules) {
			if (!rule.check(content)) {
				invalidMessage = rule.getMessage();
				return false;
			}
		}
		return true;
	}

	public String getInvalidMessage() {
		return invalidMessage;
	}

	/**
	 * 必填提示：优先用行配置的emptyMsg
	 */
	public String getEmptyMessage() {
		if (!TextUtils.isEmpty(info.getEmptyMsg())) {
			return info.getEmptyMsg();
		}
		String label = info.getLabel();
		// A label "姓名" gives "姓名不能为空"; with no label, the generic text is used.
		return TextUtils.isEmpty(label) ? "请填写必填项" : label + "不能为空";
	}

	@Override
	public void appendCondition(StringBuilder pkValueStr, List<String> condition) {
		Object v = getValue();
		// Adds the key to the list and the value to the comma-separated string, so the two stay
		// aligned by position.
		condition.add(key);
		if (pkValueStr.length() > 0) {
			pkValueStr.append(",");
		}
		pkValueStr.append(v == null ? "" : v.toString());
	}

	@Override
	public void appendTo(StringBuilder jsonData, StringBuilder xml, List<String> selectList) {
		JSONObject json = new JSONObject();
		fillJsonObject(json);
		// Each key written by fillJsonObject becomes a brace-less JSON member, an HTML-escaped XML
		// element and an entry in selectList. Key "age" with value 5 yields "age":"5" and
		// <age>5</age>. Values are converted to strings.
		for (String k : json.keySet()) {
			String v = json.getString(k);
			if (jsonData.length() > 0) {
				jsonData.append(",");
			}
			jsonData.append(JSONObject.toJSONString(k)).append(":").append(JSONObject.toJSONString(v == null ? "" : v));
			xml.append("<").append(k).append(">").append(v == null ? "" : TextUtils.htmlEncode(v)).append("</").append(k).append(">");
			selectList.add(k);
		}
	}

	@Override
	public List<JSONObject> toJsonList() {
		JSONObject json = new JSONObject();
		fillJsonObject(json);
		return Collections.singletonList(json);
	}

	@Override
	public void loadJson(JSONObject jsonRow) {
		if (jsonRow == null) {
			return;
		}
		String k = info.fetchReceiveKey();
		// A missing receive key leaves the current value untouched rather than clearing it.
		if (k != null && jsonRow.containsKey(k)) {
			setValue(jsonRow.getString(k));
		}
	}

	@Override
	public void fillRowData(List<Map<String, String>> formData) {
		if (formData != null && !formData.isEmpty()) {
			// Only the first record is used.
			fillData(formData.get(0));
		}
	}

	@Override
	public void fillData(Map<String, String> data) {
		if (data == null) {
			return;
		}
		String k = info.fetchReceiveKey();
		if (k != null && data.containsKey(k)) {
			setValue(data.get(k));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 返回键：行自己处理（如关闭弹出的选择框）时返回true
	 */
	@Override
	public boolean goBack() {
		return false;
	}

	/**
	 * 行要提交的文件（照片等）
	 */
	public List<java.io.File> getFiles() {
		return new ArrayList<>();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * 按行配置设置标题与内容的颜色、字号和对齐
	 */
	protected void applyLabelAndContentStyle(TextView label, TextView content) {
		// A colour of 0 means unset, and the widget keeps its own colour.
		if (label != null && info.getLabelColor() != 0) {
			label.setTextColor(info.getLabelColor());
		}
		if (content == null) {
			return;
		}
		if (info.getContentTextColor() != 0) {
			content.setTextColor(info.getContentTextColor());
		}
		if (info.getContentTextSize() > 0) {
			// The size is applied in sp units, only when it is positive.
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.getContentTextSize());
		}
		switch (info.getContentAlignType()) {
			case AbstractRowInfo.ALIGNTYPE_LEFT:
			case AbstractRowInfo.ALIGNTYPE_LEFT2:
			case AbstractRowInfo.ALIGNTYPE_LEFT_LEFT:
			case AbstractRowInfo.ALIGNTYPE_RIGHT_LEFT:
				content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				break;
			case AbstractRowInfo.ALIGNTYPE_CENTER:
				content.setGravity(Gravity.CENTER);
				break;
			default:
				// Unlisted alignment types, including the default, right-align the content.
				content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				break;
		}
	}
}
