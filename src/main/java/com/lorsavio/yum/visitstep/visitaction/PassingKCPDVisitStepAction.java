package com.lorsavio.yum.visitstep.visitaction;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.formcreator.YumVisitItemKCPDAddFormCreator;

/**
 * 库存盘点
 */
public class PassingKCPDVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        YumVisitItemKCPDAddFormCreator formAction = new YumVisitItemKCPDAddFormCreator();
        formAction.setParams(store.getGuid(), visitGuid, step.getStep_item_guid(), store.getName());
        formAction.setShowWebView(step.getIs_enable_desc() == 1);
        formAction.setWebViewScript(step.getItem_desc());
        PassingBZCLVisitStepAction.gotoCommonFormSubmitActivity(activity, formAction, "库存盘点", true, requestCode);
    }
}
