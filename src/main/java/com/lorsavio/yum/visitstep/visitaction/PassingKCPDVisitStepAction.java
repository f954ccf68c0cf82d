/*
 * Stock-count visit step: it opens the stock-count submit screen through the base class's
 * gotoSubmitActivity with its title, passing the visit, store and step so the result returns under
 * requestCode.
 */
package com.lorsavio.yum.visitstep.visitaction;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.activity.YumVisitItemKCPDSubmitActivity;

/**
 * 库存盘点：在库存盘点提交界面按客户库存填写，提交结果按requestCode返回拜访界面
 */
public class PassingKCPDVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        gotoSubmitActivity(activity, YumVisitItemKCPDSubmitActivity.class, "库存盘点", visitGuid, store, step, requestCode);
    }
}
