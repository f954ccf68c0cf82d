/*
 * Standard-display visit step: it builds the display form creator for the current store, visit and
 * step item and opens the common form submit screen. The static gotoCommonFormSubmitActivity here
 * is also the helper the other form-based visit steps call.
 */
package com.lorsavio.yum.visitstep.visitaction;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.yum.activity.YumCommonFormSubmitActivity;
import com.lorsavio.yum.formcreator.YumVisitItemBZCLAddFormCreator;

/**
 * 标准陈列
 */
public class PassingBZCLVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        YumVisitItemBZCLAddFormCreator formAction = new YumVisitItemBZCLAddFormCreator(false);
        // The order is store guid, visit guid, step item guid, store name.
        formAction.setParams(store.getGuid(), visitGuid, step.getStep_item_guid(), store.getName());
        // The description web view is shown only when is_enable_desc is exactly 1; the script is
        // set either way.
        formAction.setShowWebView(step.getIs_enable_desc() == 1);
        formAction.setWebViewScript(step.getItem_desc());
        gotoCommonFormSubmitActivity(activity, formAction, "标准陈列", true, requestCode);
    }

    /**
     * 打开通用表单提交界面，提交结果按requestCode返回拜访界面
     */
    public static void gotoCommonFormSubmitActivity(VisitStepHost host, ICreateForm formAction, String title, boolean hasSubmitLabel, int requestCode) {
        // host must itself be an Activity; any other VisitStepHost throws ClassCastException here.
        Activity activity = (Activity) host;
        Intent intent = new Intent(activity, YumCommonFormSubmitActivity.class);
        // putExtra compiles only because ICreateForm is Serializable or Parcelable, so the form
        // creator travels inside the Intent.
        intent.putExtra("EXTRA_DATA", formAction);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_HASSUBMITLABEL", hasSubmitLabel);
        // The result comes back to the host with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
