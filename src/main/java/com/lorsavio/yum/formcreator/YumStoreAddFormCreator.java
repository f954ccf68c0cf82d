/*
 * Defines the single-section form for registering a store. It starts with a required, auto-located
 * position row and required name, code and customer rows. Date, status and descriptive rows
 * follow, and seven staff-picker rows come last. createForm wraps the section list from
 * initSections in a Form with a title, submit button text and cloud code. initSelectUser wires
 * each staff row: a click opens the contact picker with the row's id as request code, and a
 * matching result is parsed from user JSON into the row's value and displayed content.
 */
package com.lorsavio.yum.formcreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.common.activity.ContactsSelectActivity;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.LocateViewRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.IMUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable matters because the anonymous listeners created in initSelectUser are inner classes
 * that keep a reference to this enclosing instance, so serializing one of them also serializes
 * this object.
 */
public class YumStoreAddFormCreator implements ICreateForm, Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized creators readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 4438444223561588085L;

    /**
     * Builds one section and adds rows in the order they are created. Nothing here reads instance
     * state, so every call returns a fresh, identical list.
     */
    private List<SectionInfo> initSections() {
        List<SectionInfo> sections = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        sections.add(section);

        // One location row carries three values under separate keys: latitude as "lat", longitude
        // as "lon" and the address as "address". It locates by itself, shows a map and is
        // required, with its own empty message.
        LocateViewRowInfo locInfo = new LocateViewRowInfo();
        locInfo.setKey("locate");
        locInfo.setLatKey("lat");
        locInfo.setLngKey("lon");
        locInfo.setAddrKey("address");
        locInfo.setRequired(true);
        locInfo.setEmptyMsg("定位失败，请检查网络状态或定位权限！");
        locInfo.setAutoLocate(true);
        locInfo.setShowMap(true);
        section.addRowInfo(locInfo);

        TextEditRowInfo nameInfo = new TextEditRowInfo();
        nameInfo.setEmptyMsg("请填写售点名称");
        nameInfo.setRequired(true);
        nameInfo.setKey("name");
        nameInfo.setLabel("售点名称");
        section.addRowInfo(nameInfo);

        TextEditRowInfo codeInfo = new TextEditRowInfo();
        codeInfo.setEmptyMsg("请填写售点编码");
        codeInfo.setRequired(true);
        codeInfo.setKey("code");
        codeInfo.setLabel("售点编码");
        section.addRowInfo(codeInfo);

        // The customer row pages through a list filtered over the network from the given cloud
        // model. idKey and nameKey name the record fields used as the id ("guid") and the display
        // name ("name").
        SelectViewRowInfo agencyNameInfo = new SelectViewRowInfo();
        agencyNameInfo.setEmptyMsg("请选择客户名称");
        agencyNameInfo.setRequired(true);
        agencyNameInfo.setKey("agency_guid");
        agencyNameInfo.setLabel("客户名称");
        agencyNameInfo.setIdKey("guid");
        agencyNameInfo.setNameKey("name");
        agencyNameInfo.setUsePage(true);
        agencyNameInfo.setFilterByNet(true);
        agencyNameInfo.setCloudModel("7555EB49653A501CE050840A06390357");
        section.addRowInfo(agencyNameInfo);

        // This date row, the next one and the closing date row below set no required flag, so they
        // may stay empty.
        DatePickerRowInfo buildDateInfo = new DatePickerRowInfo();
        buildDateInfo.setKey("create_time");
        buildDateInfo.setLabel("建立日期");
        section.addRowInfo(buildDateInfo);

        DatePickerRowInfo openDateInfo = new DatePickerRowInfo();
        openDateInfo.setKey("open_time");
        openDateInfo.setLabel("开始经营日期");
        section.addRowInfo(openDateInfo);

        // Offers two fixed choices: operating normally or closed.
        ExpandSelectViewRowInfo managerStatusInfo = new ExpandSelectViewRowInfo();
        managerStatusInfo.setEmptyMsg("请选择经营状态");
        managerStatusInfo.setKey("operating_state");
        managerStatusInfo.addData("正常营业");
        managerStatusInfo.addData("闭店");
        managerStatusInfo.setLabel("经营状态");
        section.addRowInfo(managerStatusInfo);

        DatePickerRowInfo endDateInfo = new DatePickerRowInfo();
        endDateInfo.setKey("closing_date");
        endDateInfo.setLabel("闭店日期");
        section.addRowInfo(endDateInfo);

        TextEditRowInfo endReasonInfo = new TextEditRowInfo();
        endReasonInfo.setKey("closing_cause");
        endReasonInfo.setLabel("闭店原因");
        section.addRowInfo(endReasonInfo);

        TextEditRowInfo addressInfo = new TextEditRowInfo();
        addressInfo.setKey("full_addr");
        addressInfo.setLabel("售点地址");
        section.addRowInfo(addressInfo);

        TextEditRowInfo tradingAreaInfo = new TextEditRowInfo();
        tradingAreaInfo.setKey("trading_area");
        tradingAreaInfo.setLabel("所属商圈");
        section.addRowInfo(tradingAreaInfo);

        TextEditRowInfo managerInfo = new TextEditRowInfo();
        managerInfo.setKey("master");
        managerInfo.setLabel("店长姓名");
        section.addRowInfo(managerInfo);

        TextEditRowInfo managerPhoneInfo = new TextEditRowInfo();
        // TYPE_CLASS_NUMBER alone gives a digit keyboard without a decimal point.
        managerPhoneInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        managerPhoneInfo.setKey("contact");
        managerPhoneInfo.setLabel("联系方式");
        section.addRowInfo(managerPhoneInfo);

        TextEditRowInfo storeAreaInfo = new TextEditRowInfo();
        // Adding TYPE_NUMBER_FLAG_DECIMAL allows a fractional area such as 25.5. The count rows
        // further down use plain TYPE_CLASS_NUMBER and so take whole numbers only.
        storeAreaInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        storeAreaInfo.setKey("store_area");
        storeAreaInfo.setLabel("售点面积");
        section.addRowInfo(storeAreaInfo);

        // Shows yes and no to the user but submits through putSubmitTransValue, so choosing "是"
        // sends "1" and choosing "否" sends "0".
        ExpandSelectViewRowInfo hasStoreImgInfo = new ExpandSelectViewRowInfo();
        hasStoreImgInfo.setKey("hav_store_img");
        hasStoreImgInfo.addData("是");
        hasStoreImgInfo.addData("否");
        hasStoreImgInfo.putSubmitTransValue("是", "1");
        hasStoreImgInfo.putSubmitTransValue("否", "0");
        hasStoreImgInfo.setLabel("是否有门头");
        section.addRowInfo(hasStoreImgInfo);

        TextEditRowInfo storeImgInfo = new TextEditRowInfo();
        storeImgInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        storeImgInfo.setKey("deposit_amount");
        storeImgInfo.setLabel("形象押金金额");
        section.addRowInfo(storeImgInfo);



        TextEditRowInfo cabinetQuantityInfo = new TextEditRowInfo();
        cabinetQuantityInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        cabinetQuantityInfo.setKey("counter_quantity");
        cabinetQuantityInfo.setLabel("柜台数量");
        section.addRowInfo(cabinetQuantityInfo);

        // Size and quantity share one free-text row with no input type, so any text is accepted.
        TextEditRowInfo backgroundQuantityInfo = new TextEditRowInfo();
        backgroundQuantityInfo.setKey("backboard_size");
        backgroundQuantityInfo.setLabel("背板尺寸&数量");
        section.addRowInfo(backgroundQuantityInfo);

        TextEditRowInfo sampleCountInfo = new TextEditRowInfo();
        sampleCountInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        sampleCountInfo.setKey("prototype_quantity");
        sampleCountInfo.setLabel("样机数量");
        section.addRowInfo(sampleCountInfo);

        TextEditRowInfo machineModelQuantityInfo = new TextEditRowInfo();
        machineModelQuantityInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        machineModelQuantityInfo.setKey("model_quantity");
        machineModelQuantityInfo.setLabel("机模数量");
        section.addRowInfo(machineModelQuantityInfo);


        // Each of the seven staff rows is added first and then wired by initSelectUser, with its
        // own label as the picker title. The chosen user's guid becomes the row value under keys
        // such as "dsm_guid".
        SelectViewRowInfo managerStaffInfo = new SelectViewRowInfo();
        managerStaffInfo.setKey("dsm_guid");
        managerStaffInfo.setLabel("业务经理");
        section.addRowInfo(managerStaffInfo);
        initSelectUser(managerStaffInfo,"业务经理");

        SelectViewRowInfo supervisorInfo = new SelectViewRowInfo();
        supervisorInfo.setKey("ts_guid");
        supervisorInfo.setLabel("督导");
        section.addRowInfo(supervisorInfo);
        initSelectUser(supervisorInfo,"督导");

        SelectViewRowInfo servicerInfo = new SelectViewRowInfo();
        servicerInfo.setKey("dsr_guid");
        servicerInfo.setLabel("业务代表");
        section.addRowInfo(servicerInfo);
        initSelectUser(servicerInfo,"业务代表");

        SelectViewRowInfo experServicerInfo = new SelectViewRowInfo();
        experServicerInfo.setKey("vminister_guid");
        experServicerInfo.setLabel("体专部长");
        section.addRowInfo(experServicerInfo);
        initSelectUser(experServicerInfo,"体专部长");

        SelectViewRowInfo experSupervisorInfo = new SelectViewRowInfo();
        experSupervisorInfo.setKey("vts_guid");
        experSupervisorInfo.setLabel("V督导");
        section.addRowInfo(experSupervisorInfo);
        initSelectUser(experSupervisorInfo,"V督导");

        SelectViewRowInfo experManagerInfo = new SelectViewRowInfo();
        experManagerInfo.setKey("vsm_guid");
        experManagerInfo.setLabel("V店长");
        section.addRowInfo(experManagerInfo);
        initSelectUser(experManagerInfo,"V店长");

        SelectViewRowInfo experWantInfo = new SelectViewRowInfo();
        experWantInfo.setKey("vconsultant_guid");
        experWantInfo.setLabel("V顾问");
        section.addRowInfo(experWantInfo);
        initSelectUser(experWantInfo,"V顾问");

        return sections;
    }

    /**
     * Attaches two listeners that work as a pair through the row id. The click listener starts the
     * contact picker with row.getId() as request code, and the result listener accepts only a
     * result carrying that same code. title is captured by the anonymous click listener.
     */
    private void initSelectUser(SelectViewRowInfo rowInfo, final String title){
        rowInfo.setItemClickListner(new Row.OnFormItemClickListner() {
            private static final long serialVersionUID = -7988984610212488979L;

            @Override
            public void onClick(Context context, FormRow row, FormView formView) {
                // The context is cast to Activity because a result is requested, so a non-Activity
                // context throws ClassCastException here. Using the row id as request code lets
                // all seven staff rows share this code without mixing up their results.
                ContactsSelectActivity.startSelectForResult((Activity) context,title,null,false,null,row.getId());
            }
        });
        rowInfo.setActivityResultListner(new Row.OnFormActivityResultListner() {
            private static final long serialVersionUID = -1160509534033992824L;

            @Override
            public void onActivityResult(Context context, int requestCode, int resultCode, Intent data, FormRow row, FormView formView) {
                // Comparing requestCode with this row's id stops a row from taking a user picked
                // for another row. A cancelled picker or a null intent leaves the row unchanged.
                if(requestCode == row.getId()&& resultCode == Activity.RESULT_OK&&data!=null){
                    String userJson = data.getStringExtra("userinfo");
                    // The picked user arrives as JSON in the "userinfo" extra. Its guid becomes
                    // the row value and its name the visible content.
                    IMUser user = JSON.parseObject(userJson,IMUser.class);
                    row.setValue(user.getGuid());
                    row.setContent(user.getName());
                }
            }
        });
    }

    @Override
    public Form createForm(String s) {
        // The parameter s is not used, so every call yields the same form.
        Form store = new Form();
        store.setTitle("门店采集");
        store.setRightBtnText("提交");
        store.setCloudCode("sfa_store_info_001");
        store.setSectionInfoList(initSections());
        store.setType(0);
        return store;
    }

    @Override
    public int getVerson() {
        // Returns the constant 1 as this form definition's version.
        return 1;
    }
}
