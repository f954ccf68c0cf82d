/*
 * Builds a fixed one-section form for checking a dealer's accounts during a visit step, and
 * returns it through createForm. initSections adds the rows in display order: a heading and a
 * description, three red right-aligned amounts, a table of seven fixed product items, a rebate
 * row, a check box and a remark as the inputs, and two hidden rows. The readOnly flag given to the
 * constructor is the only instance state. createForm copies that flag onto the form, and only when
 * it is true does it also set the query key, the step query variable and the guid key.
 */
package com.lorsavio.yum.formcreator;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemHDZKAddFormCreator implements ICreateForm, Serializable {

    /**
     * Fixed serialization id; changing it means instances serialized earlier can no longer be read
     * back.
     */
    private static final long serialVersionUID = 894756344172894988L;

    /**
     * Set once in the constructor and read only in createForm, where it decides read-only mode and
     * whether the query settings are added.
     */
    private boolean readOnly;

    public YumVisitItemHDZKAddFormCreator(boolean readOnly) {
	this.readOnly = readOnly;
    }

    /**
     * Creates a new list and new row objects on every call, so each form gets its own rows; the
     * order of addRowInfo calls is the order the rows appear in section1.
     */
    private List<SectionInfo> initSections() {
	List<SectionInfo> sections = new ArrayList<SectionInfo>();

	SectionInfo section1 = new SectionInfo();
	sections.add(section1);

	/*** label1 ***/
	AbstractRowInfo label1 = new TextViewRowInfo();
	label1.setKey("label1");
	label1.setShowDivider(false);
	label1.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
	label1.setDefaultValue("事项");
	label1.setContentBold(true);
	label1.setPaddingBottom(0);
	// Every display row here, the table included, calls setCanSubmit(false); only is_check, remark
	// and the two hidden rows do not.
	label1.setCanSubmit(false);
	section1.addRowInfo(label1);

	/*** label2 ***/
	AbstractRowInfo label2 = new TextViewRowInfo();
	label2.setKey("label2");
	label2.setPaddingTop(5);
	label2.setContentTextSize(12f);
	label2.setMaxLength(0);
	label2.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
	label2.setDefaultValue("核对经销商对打款、订货、调价、退货、销售返利等一系列账目往来。");
	label2.setCanSubmit(false);
	label2.setShowSegment(true);
	section1.addRowInfo(label2);

	/*** cust_level ***/
	AbstractRowInfo cust_level = new TextViewRowInfo();
	cust_level.setContentAlignType(AbstractRowInfo.ALIGNTYPE_RIGHT);
	cust_level.setKey("cust_level");
	cust_level.setLabel("经销商打款数据:");
	cust_level.setDefaultValue("¥ 24500");
	cust_level.setContentTextColor(Color.RED);
	cust_level.setCanSubmit(false);
	section1.addRowInfo(cust_level);

	/*** cust_level1 ***/
	AbstractRowInfo cust_level1 = new TextViewRowInfo();
	cust_level1.setContentAlignType(AbstractRowInfo.ALIGNTYPE_RIGHT);
	cust_level1.setKey("cust_level1");
	cust_level1.setLabel("经销商订货数据:");
	cust_level1.setDefaultValue("¥ 12000");
	cust_level1.setContentTextColor(Color.RED);
	cust_level1.setCanSubmit(false);
	section1.addRowInfo(cust_level1);

	/*** cust_level2 ***/
	AbstractRowInfo cust_level2 = new TextViewRowInfo();
	cust_level2.setContentAlignType(AbstractRowInfo.ALIGNTYPE_RIGHT);
	cust_level2.setKey("cust_level2");
	cust_level2.setLabel("经销商退货数据:");
	cust_level2.setDefaultValue("¥ 3500");
	cust_level2.setContentTextColor(Color.RED);
	cust_level2.setCanSubmit(false);
	// The divider is turned off on the last amount row, just before the table.
	cust_level2.setShowDivider(false);
	section1.addRowInfo(cust_level2);

	
	
	     // Header and item layouts are given by resource name; each JSONObject passed to addData
	     // below is one table item, seven in all, kept in the order added.
	     TableRowInfo tableRowInfo5=new TableRowInfo();
	     tableRowInfo5.setKey("cust_level3");
	     tableRowInfo5.setCanSubmit(false);
	     tableRowInfo5.setHeaderResName("yum_recycle_header_hdzk");
	     tableRowInfo5.setItemResName("yum_recycle_item_hdzk");

	     JSONObject data5;
	     
	     // All seven items share the same price, price2 and check values; only name differs
	     // between them.
	     data5=new JSONObject();
	     data5.put("name","vivo NEX 64G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	     data5=new JSONObject();
	     data5.put("name","vivo X21 128G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	     data5=new JSONObject();
	     data5.put("name","vivo Y83 256G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     

	     data5=new JSONObject();
	     data5.put("name","vivo Z1 256G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	     data5=new JSONObject();
	     data5.put("name","vivo Y69 128G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	     data5=new JSONObject();
	     data5.put("name","vivo X20 256G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	     data5=new JSONObject();
	     data5.put("name","vivo X20 64G");
	     data5.put("price","¥ 3999");
	     data5.put("price2","¥ 3699");
	     data5.put("check","下调8%");
	     tableRowInfo5.addData(data5);
	     
	    
	     section1.addRowInfo(tableRowInfo5);

	/*** cust_level4 ***/
	AbstractRowInfo cust_level4 = new TextViewRowInfo();
	cust_level4.setContentAlignType(AbstractRowInfo.ALIGNTYPE_RIGHT);
	cust_level4.setKey("cust_level4");
	cust_level4.setLabel("经销商返利: ");
	cust_level4.setDefaultValue("2个百分点");
	// 0xFF157EFB is an ARGB int with full alpha, so this row gets a different fixed colour from
	// the Color.RED used on the amount rows.
	cust_level4.setContentTextColor(0xFF157EFB);
	cust_level4.setCanSubmit(false);
	section1.addRowInfo(cust_level4);

	/*** is_check check ***/
	AbstractRowInfo is_check = new CheckViewRowInfo();
	is_check.setKey("is_check");
	is_check.setLabel("与门店账目数据是否一致");
	is_check.setShowSegment(true);
	section1.addRowInfo(is_check);

	/*** remark remark ***/
	AbstractRowInfo remark = new RemarkViewRowInfo();
	remark.setKey("remark");
	remark.setHint("请填写备注信息");
	remark.setShowSegment(true);
	section1.addRowInfo(remark);

	/*** step hidden ***/
	HiddenFormRowInfo step = new HiddenFormRowInfo();
	step.setKey("visit_step");
	// The fixed step "04" here matches the step query variable that createForm adds in read-only
	// mode.
	step.setValue("04"); // 拜访步骤
	section1.addRowInfo(step);

	/*** visit_guid hidden ***/
	AbstractRowInfo visit_guid = new HiddenFormRowInfo();
	visit_guid.setKey("visit_guid");
	section1.addRowInfo(visit_guid);

	return sections;
    }

    @Override
    public Form createForm(String visitGuid) {
	Form form = new Form();

	form.setTitle("核对账款");
	form.setCloudCode("bs_visit_group1");

	form.setSectionInfoList(initSections());
	form.setType(0);

	form.setReadOnly(readOnly);// 是否只读
	// Query settings are applied only in read-only mode; an editable form leaves the query key,
	// query variable and guid key unset.
	if (readOnly) {
	    form.setQueryKey("7479EE1D8506C192E050840A06397AC3"); // 查询对应的queryKey
	    form.addQueryVar("step", "04"); // 查询语句参数
	    form.setGuidKey("visit_guid"); // checkedGuid对应的key
	}

	return form;
    }

    @Override
    public int getVerson() {
	return 1;
    }

}
