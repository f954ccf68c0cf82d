/*
 * Opens the shared form-submission screen for one visit step. It builds a form creator from the
 * store's guid and name, the visit guid and the step's item guid. The step's description is shown
 * in a web view only when its enable flag equals 1, and the given request code is passed on.
 */
package com.lorsavio.yum.visitstep.visitaction;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.formcreator.YumVisitItemXXZSAddFormCreator;

public class PassingXXZSVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        YumVisitItemXXZSAddFormCreator formAction = new YumVisitItemXXZSAddFormCreator(false);
        formAction.setParams(store.getGuid(), visitGuid, step.getStep_item_guid(), store.getName());
        formAction.setShowWebView(step.getIs_enable_desc() == 1);
        formAction.setWebViewScript(step.getItem_desc());
        PassingBZCLVisitStepAction.gotoCommonFormSubmitActivity(activity, formAction, "形象展示", true, requestCode);
    }

}
