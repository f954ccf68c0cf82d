/*
 * Builds a one-section form for photographing price execution at a store: a required photo row, an
 * optional remark, and hidden rows that carry ids and names with the submission. Callers set the
 * store and visit values through setParams, and the web view options through their setters, before
 * calling createForm. initSections reads those fields when it runs, and any field never set stays
 * null or false. Values from DbEditor and BaseApplication are read at that same moment, so each
 * createForm call picks up whatever is stored then.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class YumVisitItemJGZXAddFormCreator implements ICreateForm{
    private static final long serialVersionUID = -8492376552065309515L;

    /**
     * This field and the three below it are filled only by setParams and copied into hidden rows
     * by initSections.
     */
    private String store_guid;

    private String visit_guid;

    private String step_item_guid;

    private String store_name;

    private boolean readOnly;

    /**
     * Passed straight to the form in createForm; it stays false unless setShowWebView is called.
     */
    private boolean showWebView;

    private String webViewScript;

    public YumVisitItemJGZXAddFormCreator(boolean readOnly) {
	this.readOnly = readOnly;
    }

    /**
     * Builds fresh row objects on every call: the two visible rows first, then all the hidden
     * rows.
     */
    private List<SectionInfo> initSections() {
	List<SectionInfo> sections = new ArrayList<SectionInfo>();

	SectionInfo section1 = new SectionInfo();
	sections.add(section1);

	/*** img local photo ***/
	PhotoTakeRowInfo pic1 = new PhotoTakeRowInfo();
	pic1.setLabel("价格执行拍照");
	pic1.setKey("pics");
	pic1.setShowSegment(true);
	// Allows up to 10 photos; the row is marked required, with the empty message set just below.
	pic1.setMaxPicCount(10);
	/*** 校验规则 ***/
	pic1.setRequired(true);
	pic1.setEmptyMsg("请拍执行照片");
	section1.addRowInfo(pic1);

	/***remark***/
	AbstractRowInfo remark = new RemarkViewRowInfo();
	// The remark is explicitly optional, unlike the photo row above it.
	remark.setRequired(false);
	remark.setKey("remark");
	remark.setLabel("价格执行备注");
	section1.addRowInfo(remark);
	
	/*** step_guid hidden ***/
	HiddenFormRowInfo step = new HiddenFormRowInfo();
	step.setKey("step_guid");
	// Read from DbEditor with an empty-string default, so if no step_guid is stored the value is
	// empty rather than null.
	step.setValue(DbEditor.INSTANCE.getString("step_guid", ""));
	section1.addRowInfo(step);

	/*** visit_guid hidden ***/
	HiddenFormRowInfo visit_guid = new HiddenFormRowInfo();
	visit_guid.setKey("visit_guid");
	// This is null if setParams was not called before createForm.
	visit_guid.setValue(this.visit_guid);
	section1.addRowInfo(visit_guid);

	/*** store_guid hidden ***/
	HiddenFormRowInfo store_guid = new HiddenFormRowInfo();
	store_guid.setKey("store_guid");
	store_guid.setValue(this.store_guid);
	section1.addRowInfo(store_guid);

	/*** step_item_guid hidden ***/
	HiddenFormRowInfo step_item_guid = new HiddenFormRowInfo();
	step_item_guid.setKey("step_item_guid");
	step_item_guid.setValue(this.step_item_guid);
	section1.addRowInfo(step_item_guid);

	/*** 隐藏的accounting ***/
	HiddenFormRowInfo accounting = new HiddenFormRowInfo();
	accounting.setKey("accounting");
	accounting.setValue(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
	section1.addRowInfo(accounting);
	
	/*** 隐藏的用户id ***/
	HiddenFormRowInfo user = new HiddenFormRowInfo();
	user.setKey("user_id");
	// user_id, acctg_center_id, perf_center_id and performance get a shared key instead of a value
	// set in this method.
	user.setSharedKey("userGuid");
	section1.addRowInfo(user);

	/*** 隐藏的用户姓名 ***/
	HiddenFormRowInfo user_name = new HiddenFormRowInfo();
	user_name.setKey("user_name");
	user_name.setValue(BaseApplication.getUserName());
	section1.addRowInfo(user_name);

	/*** 隐藏的store_name ***/
	HiddenFormRowInfo store_name = new HiddenFormRowInfo();
	store_name.setKey("store_name");
	store_name.setValue(this.store_name);
	section1.addRowInfo(store_name);

	/*** 隐藏的acctg_center_id ***/
	HiddenFormRowInfo acctg_center_id = new HiddenFormRowInfo();
	acctg_center_id.setKey("acctg_center_id");
	acctg_center_id.setSharedKey("yum_accounting_centerid");
	section1.addRowInfo(acctg_center_id);

	/*** 隐藏的perf_center_id绩效中心ID ***/
	HiddenFormRowInfo perf_center_id = new HiddenFormRowInfo();
	perf_center_id.setKey("perf_center_id");
	perf_center_id.setSharedKey("yum_performance_centerid");
	section1.addRowInfo(perf_center_id);

	/*** 隐藏的绩效中心 ***/
	HiddenFormRowInfo performance = new HiddenFormRowInfo();
	performance.setKey("performance");
	performance.setSharedKey("yum_performance_center");
	section1.addRowInfo(performance);

	return sections;
    }

    @Override
    public Form createForm(String visitGuid) {
	Form form = new Form();

	form.setTitle("价格执行");
	form.setCloudCode("pssing_visit_jgzx");

	form.setSectionInfoList(initSections());
	form.setType(0);

	form.setReadOnly(readOnly);// 是否只读
	// Read-only mode sets the query key, the step query variable "04" and visit_guid as the guid
	// key; an editable form gets none of them.
	if (readOnly) {
	    form.setQueryKey("7479EE1D8506C192E050840A06397AC3"); // 查询对应的queryKey
	    form.addQueryVar("step", "04"); // 查询语句参数
	    form.setGuidKey("visit_guid"); // checkedGuid对应的key
	}
	
	// The web view flag and script are applied in both modes; the script is null if
	// setWebViewScript was never called.
	form.setShowWebView(showWebView);
	form.setWebViewScript(webViewScript);

	return form;
    }

    /**
     * Only stores the four values without checking them, so nulls are accepted; call it before
     * createForm, since that is when they are copied into hidden rows.
     */
    public void setParams(String store_guid, String visit_guid, String step_item_guid, String store_name) {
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

    @Override
    public int getVerson() {
	return 1;
    }
}
