/*
 * Price-execution visit step: it builds the price form creator for the store, visit and step item,
 * shows the step description only when enabled, and opens the form under the price title through
 * the shared helper in PassingBZCLVisitStepAction.
 */
package com.lorsavio.yum.visitstep.visitaction;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.formcreator.YumVisitItemJGZXAddFormCreator;

/**
 * 价格执行
 */
public class PassingJGZXVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        YumVisitItemJGZXAddFormCreator formAction = new YumVisitItemJGZXAddFormCreator(false);
        formAction.setParams(store.getGuid(), visitGuid, step.getStep_item_guid(), store.getName());
        // The description is shown only when is_enable_desc equals 1; the script from item_desc is
        // passed either way.
        formAction.setShowWebView(step.getIs_enable_desc() == 1);
        formAction.setWebViewScript(step.getItem_desc());
        PassingBZCLVisitStepAction.gotoCommonFormSubmitActivity(activity, formAction, "价格执行", true, requestCode);
    }
}
