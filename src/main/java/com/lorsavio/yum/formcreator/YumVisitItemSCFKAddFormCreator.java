/*
 * Builds a market-feedback form with one required free-text remark followed by hidden rows
 * carrying context. Hidden values come from four places: fields filled by setParams, strings read
 * from DbEditor when the sections are built, shared keys named on the row, and the user name from
 * BaseApplication. initSections and createForm copy the fields at the moment createForm runs. So
 * setParams, setShowWebView and setWebViewScript must be called first; any string field not yet
 * set is still null when it is copied.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class YumVisitItemSCFKAddFormCreator implements ICreateForm{
	/**
	 * 市场反馈
	 */
	private static final long serialVersionUID = 7627599830573231496L;
	/**
	 * These four fields are set together by setParams and keep their values until it is called
	 * again.
	 */
	private String visit_guid;
	private String store_guid;
	private String step_item_guid;
	private String store_name;
	private boolean readOnly;
	/**
	 * Defaults are false and null until setShowWebView and setWebViewScript are called. createForm
	 * passes both to the form.
	 */
	private boolean showWebView;
	private String webViewScript;
	/**
	 * Only readOnly is set here; the context values come later through setParams.
	 */
	public YumVisitItemSCFKAddFormCreator(boolean readOnly) {
		this.readOnly = readOnly;
	}
	private List<SectionInfo> initSections() {
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo section = null;
		// 第一块 基本信息
		section = new SectionInfo(); 
		sections.add(section);
		//市场反馈
		RemarkViewRowInfo remarkViewRowInfo = new RemarkViewRowInfo();
		// This is the only visible, required row. The hint and the empty message use the same
		// text.
		remarkViewRowInfo.setRequired(true);
		remarkViewRowInfo.setKey("remark");
		remarkViewRowInfo.setHint("请填写市场反馈情况");
		remarkViewRowInfo.setEmptyMsg("请填写市场反馈情况");
		section.addRowInfo(remarkViewRowInfo);

		HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("step_guid");
		// The stored value is read at build time with "" as the fallback, so a value stored after
		// createForm runs is not picked up by an already built form.
		hiddenFormRowInfo.setValue(DbEditor.INSTANCE.getString("step_guid", ""));
		section.addRowInfo(hiddenFormRowInfo);
		// 隐藏字段visitGuid
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("visit_guid");
		// Comes from setParams, and is null if setParams has not been called.
		hiddenFormRowInfo.setValue(this.visit_guid);
		section.addRowInfo(hiddenFormRowInfo);
		//隐藏字段门店Guid
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("store_guid");
		hiddenFormRowInfo.setValue(this.store_guid);
		section.addRowInfo(hiddenFormRowInfo);
		//隐藏字段步骤Guid
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("step_item_guid");
		hiddenFormRowInfo.setValue(this.step_item_guid);
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("accounting");
		// Like step_guid, this is read from DbEditor at build time with an empty-string default.
		hiddenFormRowInfo.setValue(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("user_id");
		// This row is given a shared key name instead of a value, unlike the rows that call
		// setValue.
		hiddenFormRowInfo.setSharedKey("userGuid");
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("user_name");
		// The user name is taken when the form is built, not when it is submitted.
		hiddenFormRowInfo.setValue(BaseApplication.getUserName());
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("store_name");
		hiddenFormRowInfo.setValue(this.store_name);
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("acctg_center_id");
		// The last three rows also use shared key names rather than direct values.
		hiddenFormRowInfo.setSharedKey("yum_accounting_centerid");
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("perf_center_id");
		hiddenFormRowInfo.setSharedKey("yum_performance_centerid");
		section.addRowInfo(hiddenFormRowInfo);
		
		hiddenFormRowInfo = new HiddenFormRowInfo();
		hiddenFormRowInfo.setKey("performance");
		hiddenFormRowInfo.setSharedKey("yum_performance_center");
		section.addRowInfo(hiddenFormRowInfo);
		
		return sections;
	}
	
	@Override
	public Form createForm(String questionGuid) {
		Form form = new Form();
		form.setTitle("市场反馈");
		form.setCloudCode("pssing_visit_scfk");
		form.setSectionInfoList(initSections());
		form.setType(0);
		// readOnly is passed to the form, but no query key or guid key is configured here.
		form.setReadOnly(readOnly);
		form.setShowWebView(showWebView);
		form.setWebViewScript(webViewScript);
		return form;
	}
	/**
	 * 设置相关参数
	 * @param store_guid
	 * @param visit_guid
	 * @param step_item_guid
	 * @param store_name
	 */
	public void setParams(String store_guid,String visit_guid,String step_item_guid,String store_name){
		// The values are stored as given, with no checks, and are only used on the next createForm
		// call.
		this.store_guid = store_guid;
		this.visit_guid= visit_guid;
		this.step_item_guid = step_item_guid;
		this.store_name = store_name;
	}
	
	/**
	 * 设置是否显示WebView
	 * @param showWebView
	 */
	public void setShowWebView(boolean showWebView){
		this.showWebView = showWebView;
	}
	
	/**
	 * 设置WebView的脚本
	 * @param webViewScript
	 */
	public void setWebViewScript(String webViewScript){
		this.webViewScript = webViewScript;
	}
	
	@Override
	public int getVerson() {
		// Returns the constant version 1.
		return 1;
	}
}
