/*
 * Visit step that opens the visit summary submit screen through the base class's
 * gotoSubmitActivity, passing null in the argument where the stock-count step passes its title,
 * along with the request code for the result.
 */
package com.lorsavio.yum.visitstep.visitaction;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.activity.YumVisitSummarySubmitActivity;

/**
 * 拜访总结：在拜访总结提交界面填写，提交结果按requestCode返回拜访界面
 */
public class PassingBFZJVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        gotoSubmitActivity(activity, YumVisitSummarySubmitActivity.class, null, visitGuid, store, step, requestCode);
    }
}
