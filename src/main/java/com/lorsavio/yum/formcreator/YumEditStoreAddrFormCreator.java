/*
 * Builds the store-address change form as a single section. It holds a required auto-locating map
 * row, one required store photo, an optional remark, and hidden rows carrying store and user
 * identifiers. The setters must be called before createForm, because getLocSection copies the
 * fields into hidden rows at build time, and a field never set goes in as null. The last hidden
 * rows are marked for workflow submission and pick a process key by role.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.LocateViewRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;

import java.util.ArrayList;
import java.util.List;

public class YumEditStoreAddrFormCreator implements ICreateForm
{
	private static final long	serialVersionUID	= -6609936932687757279L;

	// 传入的参数用
	private String				store_guid;

	/**
	 * Like the other fields, it is copied into a hidden row whose key matches its name, so a value
	 * set after createForm does not reach the built form.
	 */
	private String				perf_center_id;

	private String				acctg_center_id;

	private String				performance;

	private String				accounting;

	private String				store_name;

	private String				user_name;

	public void setStoreGuid(String store_guid)
	{
		this.store_guid = store_guid;
	}

	public void setPerf_center_id(String perf_center_id)
	{
		this.perf_center_id = perf_center_id;
	}

	public void setAcctg_center_id(String acctg_center_id)
	{
		this.acctg_center_id = acctg_center_id;
	}

	public void setPerformance(String performance)
	{
		this.performance = performance;
	}

	public void setAccounting(String accounting)
	{
		this.accounting = accounting;
	}

	public void setStore_name(String store_name)
	{
		this.store_name = store_name;
	}

	public void setStore_code(String store_code)
	{
		// 保留编码暂时没用
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	@Override
	public Form createForm(String baseurl)
	{
		Form form = new Form();

		form.setTitle("门店地址变更");
		form.setRightBtnText("提交");
		form.setCloudCode("bs_store_address");
		List<SectionInfo> sectionList = getLocSection();
		form.setSectionInfoList(sectionList);
		form.setType(4);

		// store_guid travels twice: as this workflow parameter and as the hidden store_guid row in
		// the section.
		form.addWfParameters("store_guid", store_guid);

		return form;
	}

	private List<SectionInfo> getLocSection()
	{
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo sectionInfo = new SectionInfo();
		sections.add(sectionInfo);
		LocateViewRowInfo locateInfo = new LocateViewRowInfo();
		// The row's own key is empty. The captured latitude, longitude, address and geohash go
		// under their own keys, and the longitude key is lon, matching the yum_store_info column.
		locateInfo.setKey("");
		locateInfo.setLatKey("lat");
		locateInfo.setLngKey("lon");
		locateInfo.setAddrKey("address");
		locateInfo.setGeohashKey("geo_hash");
		// Being required, submission is blocked without a location fix, and the empty message
		// below is shown instead.
		locateInfo.setRequired(true);
		locateInfo.setEmptyMsg("定位失败，请检查网络状态或定位权限");
		locateInfo.setAutoLocate(true);
		locateInfo.setShowMap(true);
		sectionInfo.addRowInfo(locateInfo);
		PhotoTakeRowInfo photoInfo = new PhotoTakeRowInfo();
		photoInfo.setRequired(true);
		photoInfo.setKey("image");
		photoInfo.setLabel("拍摄门店照片");
		// Only one photo is accepted; with setRequired above, exactly one must be taken.
		photoInfo.setMaxPicCount(1);
		photoInfo.setShowSegment(true);
		sectionInfo.addRowInfo(photoInfo);
		AbstractRowInfo remarkInfo = new RemarkViewRowInfo();
		remarkInfo.setRequired(false);
		remarkInfo.setKey("remark");
		remarkInfo.setLabel("备注");
		// The remark is explicitly sent with the main data, unlike the workflow-only rows at the
		// end of this method.
		remarkInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_MAIN);
		sectionInfo.addRowInfo(remarkInfo);
		HiddenFormRowInfo emp_guid = new HiddenFormRowInfo();
		emp_guid.setKey("emp_guid");
		// It is read from the saved userGuid at build time; if none is saved, the row carries an
		// empty string.
		emp_guid.setValue(DbEditor.INSTANCE.getString("userGuid",""));
		sectionInfo.addRowInfo(emp_guid);

		HiddenFormRowInfo guid = new HiddenFormRowInfo();
		guid.setKey("store_guid");
		guid.setValue(store_guid);
		sectionInfo.addRowInfo(guid);

		HiddenFormRowInfo hidden_code = new HiddenFormRowInfo();
		// Despite the variable name, this row carries the store name under the key store_name.
		hidden_code.setKey("store_name");
		hidden_code.setValue(store_name);
		sectionInfo.addRowInfo(hidden_code);

		HiddenFormRowInfo perf_center_id = new HiddenFormRowInfo();
		perf_center_id.setKey("perf_center_id");
		perf_center_id.setValue(this.perf_center_id);
		sectionInfo.addRowInfo(perf_center_id);

		HiddenFormRowInfo acct_center_id = new HiddenFormRowInfo();
		acct_center_id.setKey("acctg_center_id");
		acct_center_id.setValue(acctg_center_id);
		sectionInfo.addRowInfo(acct_center_id);

		HiddenFormRowInfo accounting = new HiddenFormRowInfo();
		accounting.setKey("accounting");
		accounting.setValue(this.accounting);
		sectionInfo.addRowInfo(accounting);

		HiddenFormRowInfo performance = new HiddenFormRowInfo();
		performance.setKey("performance");
		performance.setValue(this.performance);
		sectionInfo.addRowInfo(performance);

		HiddenFormRowInfo user_name = new HiddenFormRowInfo();
		user_name.setKey("user_name");
		user_name.setValue(this.user_name);
		sectionInfo.addRowInfo(user_name);

		// The rows from here on use SUBMITTYPE_WORKFLOW, unlike the data rows above.
		HiddenFormRowInfo server_type = new HiddenFormRowInfo();
		server_type.setKey("type");
		server_type.setValue("custom");
		server_type.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(server_type);

		HiddenFormRowInfo process_key = new HiddenFormRowInfo();
		process_key.setKey("processKey");
		// Only an exact match on the stored role literal gets bs_workflow_1b; any other role, or a
		// missing one (empty default), gets bs_workflow_4b.
		process_key.setValue("督导".equals(DbEditor.INSTANCE.getString("rolesName","")) ? "bs_workflow_1b" : "bs_workflow_4b");
		process_key.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(process_key);

		HiddenFormRowInfo biz_key = new HiddenFormRowInfo();
		biz_key.setKey("bizKey");
		// A fixed business key sent only with the workflow data.
		biz_key.setValue("7ADA6C3EA8A13D5AE050840A063960A0");
		biz_key.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(biz_key);

		HiddenFormRowInfo emp_name = new HiddenFormRowInfo();
		emp_name.setKey("empName");
		emp_name.setValue(DbEditor.INSTANCE.getString("userName",""));
		emp_name.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(emp_name);

		HiddenFormRowInfo biz_param = new HiddenFormRowInfo();
		biz_param.setKey("bizParam");
		biz_param.setValue("70ecbab37bc64a4da533dea5abcfddaf");
		biz_param.setSubmitType(AbstractRowInfo.SUBMITTYPE_WORKFLOW);
		sectionInfo.addRowInfo(biz_param);
		return sections;

	}

	@Override
	public int getVerson()
	{
		// Returns a fixed 6 through the ICreateForm version hook; the feedback and leave forms
		// both return 1.
		return 6;
	}

}
