/*
 * One configured visit step plus its execution tracking. The step fields are plain bean
 * properties, while executed state lives outside the object in DbEditor, keyed per store as a
 * comma-separated list of step_item_guid values. completeVisitStep checks that list through
 * isVisitStepExecuted, appends its own guid once and saves it, and clearVisitStepExecInfo drops
 * the whole list for a store.
 */
package com.lorsavio.lib.common.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.visitstep.VisitStepAction;

import java.io.Serializable;

/**
 * 门店拜访的一个步骤（来自拜访步骤配置），及其在某门店本次拜访中是否已执行
 */
public class VisiSteps implements Serializable {
    /**
     * Prefix of the per-store key; the store guid is appended, so store S1 uses
     * visitstep_executed_S1.
     */
    private static final String KEY_EXECUTED = "visitstep_executed_";

    private String step_item_guid;
    private String title;
    /**
     * 步骤编码，对应执行该步骤的动作
     */
    private String code;
    /**
     * 顺序号
     */
    private int no;
    /**
     * 1 必须执行
     */
    private int required;
    /**
     * 1 门店事件，不记录执行状态
     */
    private int store_event;
    /**
     * 1 显示步骤说明
     */
    private int is_enable_desc;
    private String item_desc;

    /**
     * Transient, and excluded from fastjson by the accessor annotations, so the action is null
     * after either Java or JSON deserialization.
     */
    private transient VisitStepAction action;

    public String getStep_item_guid() {
        return step_item_guid;
    }

    public void setStep_item_guid(String step_item_guid) {
        this.step_item_guid = step_item_guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getStore_event() {
        return store_event;
    }

    public void setStore_event(int store_event) {
        this.store_event = store_event;
    }

    public boolean isStoreEvent() {
        return store_event == 1;
    }

    public int getIs_enable_desc() {
        return is_enable_desc;
    }

    public void setIs_enable_desc(int is_enable_desc) {
        this.is_enable_desc = is_enable_desc;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    @JSONField(serialize = false, deserialize = false)
    public VisitStepAction getAction() {
        return action;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setAction(VisitStepAction action) {
        this.action = action;
    }

    /**
     * 该门店本次拜访中已执行的步骤，逗号分隔
     */
    public static String getCompletedVisitStepStr(String storeGuid) {
        return DbEditor.INSTANCE.getString(KEY_EXECUTED + storeGuid, "");
    }

    /**
     * 结束或放弃拜访时清除该门店的步骤执行记录
     */
    public static void clearVisitStepExecInfo(String storeGuid) {
        DbEditor.INSTANCE.removePromptly(KEY_EXECUTED + storeGuid);
    }

    public boolean isVisitStepExecuted(String storeGuid) {
        String executed = getCompletedVisitStepStr(storeGuid);
        // With no record, or no guid of its own, the step counts as not executed.
        if (TextUtils.isEmpty(executed) || TextUtils.isEmpty(step_item_guid)) {
            return false;
        }
        // Tokens are compared whole, so the list "AB,C" does not match guid "A".
        for (String guid : executed.split(",")) {
            if (guid.equals(step_item_guid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录该步骤已在该门店执行
     */
    public void completeVisitStep(String storeGuid) {
        // Returning early keeps each guid in the list at most once.
        if (isVisitStepExecuted(storeGuid)) {
            return;
        }
        String executed = getCompletedVisitStepStr(storeGuid);
        // The first entry is stored bare and later ones follow a comma: empty becomes "A", then
        // "A,B" after step B.
        executed = TextUtils.isEmpty(executed) ? step_item_guid : executed + "," + step_item_guid;
        DbEditor.INSTANCE.putPromptly(KEY_EXECUTED + storeGuid, executed);
    }
}
