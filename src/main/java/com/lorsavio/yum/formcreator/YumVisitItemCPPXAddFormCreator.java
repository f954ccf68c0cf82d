/*
 * Describes a form for recording a training session. It has a required content text, a required
 * numeric exam score, up to ten required photos and an optional remark. These are followed by
 * hidden rows filled from setParams, from stored settings, from the application user name, and
 * from shared keys. Callers should call setParams and the two webview setters before createForm,
 * because initSections copies the field values into the hidden rows at that moment. In read-only
 * mode the form also gets a query key, step 03 and visit_guid as its guid key.
 */
package com.lorsavio.yum.formcreator;

import android.text.InputType;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class YumVisitItemCPPXAddFormCreator implements ICreateForm {
	
	private static final long serialVersionUID = -8492376552065309515L;
	private boolean readOnly = false;
	/**
	 * Both webview fields are only copied onto the Form in createForm. They default to false and
	 * null.
	 */
	private boolean showWebView = false;
	private String webViewScript;

	public YumVisitItemCPPXAddFormCreator(boolean readOnly) {
		super();
		this.readOnly = readOnly;
	}

	/**
	 * These stay null until setParams runs. A null here becomes the value of the matching hidden
	 * row.
	 */
	private String store_guid;
	private String visit_guid;
	private String step_item_guid;
	private String store_name;

	private List<SectionInfo> initSections() {
		List<SectionInfo> sectionInfos = new ArrayList<SectionInfo>();

		SectionInfo sectionInfo = new SectionInfo();
		sectionInfos.add(sectionInfo);

		AbstractRowInfo rowInfo = new TextEditRowInfo();
		rowInfo.setHint("请输入培训内容");
		rowInfo.setKey("train_content");
		rowInfo.setLabel("培训内容");
		rowInfo.setRequired(true);
		rowInfo.setEmptyMsg("请输入培训内容");
		sectionInfo.addRowInfo(rowInfo);

		TextEditRowInfo countRowInfo = new TextEditRowInfo();
		countRowInfo.setHint("请输入考试得分");
		countRowInfo.setKey("emam_score");
		countRowInfo.setLabel("考试打分");
		// Number input with the decimal flag, so the keyboard accepts a score such as 87.5 but no
		// letters.
		countRowInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		countRowInfo.setRequired(true);
		countRowInfo.setEmptyMsg("请输入考试得分");
		sectionInfo.addRowInfo(countRowInfo);

		PhotoTakeRowInfo photoTableRowInfo = new PhotoTakeRowInfo();
		photoTableRowInfo.setLabel("培训现场拍照");
		photoTableRowInfo.setKey("pics");
		photoTableRowInfo.setShowSegment(true);
		photoTableRowInfo.setMaxPicCount(10);
		photoTableRowInfo.setRequired(true);
		photoTableRowInfo.setEmptyMsg("请拍摄产品培训照片");
		sectionInfo.addRowInfo(photoTableRowInfo);
		
		AbstractRowInfo remarkRowInfo = new RemarkViewRowInfo();
		remarkRowInfo.setRequired(false);
		remarkRowInfo.setKey("remark");
		remarkRowInfo.setLabel("培训备注");
		sectionInfo.addRowInfo(remarkRowInfo);
		
		HiddenFormRowInfo stepGuidRowInfo = new HiddenFormRowInfo();
		stepGuidRowInfo.setKey("step_guid");
		// Read from stored settings each time sections are built, with an empty string passed as
		// the fallback.
		stepGuidRowInfo.setValue(DbEditor.INSTANCE.getString("step_guid", ""));
		sectionInfo.addRowInfo(stepGuidRowInfo);
		
		HiddenFormRowInfo visitGuidRowInfo = new HiddenFormRowInfo();
		visitGuidRowInfo.setKey("visit_guid");
		visitGuidRowInfo.setValue(visit_guid);
		sectionInfo.addRowInfo(visitGuidRowInfo);
		
		HiddenFormRowInfo storeGuidRowInfo = new HiddenFormRowInfo();
		storeGuidRowInfo.setKey("store_guid");
		storeGuidRowInfo.setValue(store_guid);
		sectionInfo.addRowInfo(storeGuidRowInfo);
		
		HiddenFormRowInfo stepItemGuidRowInfo = new HiddenFormRowInfo();
		stepItemGuidRowInfo.setKey("step_item_guid");
		stepItemGuidRowInfo.setValue(step_item_guid);
		sectionInfo.addRowInfo(stepItemGuidRowInfo);
		
		HiddenFormRowInfo acctgCenterRowInfo = new HiddenFormRowInfo();
		acctgCenterRowInfo.setKey("accounting");
		acctgCenterRowInfo.setValue(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
		sectionInfo.addRowInfo(acctgCenterRowInfo);
		
		
		// This row and the acctg_center_id, perf_center_id and performance rows set only a shared
		// key and no value here. The user_name row instead takes the application user name
		// directly.
		HiddenFormRowInfo mobUserIdRowInfo = new HiddenFormRowInfo();
		mobUserIdRowInfo.setKey("user_id");
		mobUserIdRowInfo.setSharedKey("userGuid");
		sectionInfo.addRowInfo(mobUserIdRowInfo);
		
		HiddenFormRowInfo userNameRowInfo = new HiddenFormRowInfo();
		userNameRowInfo.setKey("user_name");
		userNameRowInfo.setValue(BaseApplication.getUserName());
		sectionInfo.addRowInfo(userNameRowInfo);
		
		HiddenFormRowInfo store_nameRowInfo = new HiddenFormRowInfo();
		store_nameRowInfo.setKey("store_name");
		store_nameRowInfo.setValue(store_name);
		sectionInfo.addRowInfo(store_nameRowInfo);
		
		HiddenFormRowInfo acctgIdRowInfo = new HiddenFormRowInfo();
		acctgIdRowInfo.setKey("acctg_center_id");
		acctgIdRowInfo.setSharedKey("yum_accounting_centerid");
		sectionInfo.addRowInfo(acctgIdRowInfo);
		
		HiddenFormRowInfo perfIdRowInfo = new HiddenFormRowInfo();
		perfIdRowInfo.setKey("perf_center_id");
		perfIdRowInfo.setSharedKey("yum_performance_centerid");
		sectionInfo.addRowInfo(perfIdRowInfo);
		
		HiddenFormRowInfo perfNameRowInfo = new HiddenFormRowInfo();
		perfNameRowInfo.setKey("performance");
		perfNameRowInfo.setSharedKey("yum_performance_center");
		sectionInfo.addRowInfo(perfNameRowInfo);
		
		return sectionInfos;
	}

	@Override
	public Form createForm(String code) {
		Form form = new Form();
		form.setTitle("产品培训");
		form.setCloudCode("pssing_visit_cppx");
		form.setSectionInfoList(initSections());
		form.setType(0);
		
		form.setReadOnly(readOnly);
		if(readOnly){
			form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
			form.addQueryVar("step", "03");
			form.setGuidKey("visit_guid");
		}
		
		//将是否显示webview以及webview脚本存储到表单中
		form.setShowWebView(showWebView);
		form.setWebViewScript(webViewScript);
		
		return form;
	}

	@Override
	public int getVerson() {
		return 1;
	}
	
	/**
	 * Stores the four values used by the hidden store, visit, step item and store name rows. It
	 * takes effect only on the next createForm.
	 */
	public void setParams(final String store_guid,final String visit_guid,final String step_item_guid,final String store_name) {
		this.store_guid = store_guid;
		this.visit_guid = visit_guid;
		this.step_item_guid = step_item_guid;
		this.store_name = store_name;
	}
	
	public void setShowWebView(boolean showWebView) {
		this.showWebView = showWebView;
	}
	
	public void setWebViewScript(String webViewScript) {
		this.webViewScript = webViewScript;
	}

}
