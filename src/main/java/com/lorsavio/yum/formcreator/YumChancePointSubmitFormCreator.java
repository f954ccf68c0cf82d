/*
 * Builds the declarative form for reporting an opportunity point: one section with a required
 * store picker, a required free-text field and a hidden employee id. The form is tagged with the
 * cloud code bs_store_chance_point. Each row is described only by keys, labels, hints and
 * empty-input messages, and rendering and required-field checks are left to the form library that
 * consumes the returned Form.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机会点上报：选择门店，填写机会点(拜访时门店的商机点 chance_point 同名)
 */
public class YumChancePointSubmitFormCreator implements ICreateForm
{
	private static final long serialVersionUID = 1L;

	@Override
	public Form createForm(String baseurl)
	{
		Form form = new Form();
		form.setTitle("机会点上报");
		form.setRightBtnText("提交");
		form.setCloudCode("bs_store_chance_point");
		List<SectionInfo> sections = new ArrayList<SectionInfo>();
		SectionInfo section = new SectionInfo();
		sections.add(section);

		// The store picker searches yum_store_info. It takes each row's guid as the id and its
		// name as the label, storing them under store_guid and store_name.
		SelectViewRowInfo storeInfo = new SelectViewRowInfo();
		storeInfo.setKey("store_guid");
		storeInfo.setReceiveNameKey("store_name");
		storeInfo.setLabel("门店名称");
		storeInfo.setHint("请选择门店");
		storeInfo.setTitle("选择门店");
		storeInfo.setSearchHint("请输入门店名称");
		storeInfo.setTableName("yum_store_info");
		storeInfo.setIdKey("guid");
		storeInfo.setNameKey("name");
		storeInfo.setRequired(true);
		storeInfo.setEmptyMsg("请选择门店！");
		section.addRowInfo(storeInfo);

		RemarkViewRowInfo chanceInfo = new RemarkViewRowInfo();
		chanceInfo.setKey("chance_point");
		chanceInfo.setLabel("机会点");
		chanceInfo.setHint("请填写机会点");
		chanceInfo.setRequired(true);
		chanceInfo.setEmptyMsg("请填写机会点");
		section.addRowInfo(chanceInfo);

		HiddenFormRowInfo empGuid = new HiddenFormRowInfo();
		empGuid.setKey("emp_guid");
		// The employee id is read from DbEditor once, when the form is built, and falls back to an
		// empty string if userGuid is not stored.
		empGuid.setValue(DbEditor.INSTANCE.getString("userGuid", ""));
		section.addRowInfo(empGuid);

		form.setSectionInfoList(sections);
		form.setType(0);
		return form;
	}

	@Override
	public int getVerson()
	{
		return 1;
	}
}
