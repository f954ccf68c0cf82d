package com.lorsavio.yum.visitstep.visitaction;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.visitstep.AbstractNormalVisitStepAction;
import com.lorsavio.lib.common.visitstep.CommonVisitItemSubmitable;
import com.lorsavio.lib.common.visitstep.VisitStepHost;
import com.lorsavio.yum.activity.YumVisitItemKCPDSubmitActivity;

/**
 * 库存盘点：在库存盘点提交界面按客户库存填写，提交结果按requestCode返回拜访界面
 */
public class PassingKCPDVisitStepAction extends AbstractNormalVisitStepAction {
    @Override
    public void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        CommonVisitItemSubmitable visitItem = new CommonVisitItemSubmitable();
        visitItem.setVisitGuid(visitGuid);
        visitItem.setStoreGuid(store.getGuid());
        visitItem.setStoreName(store.getName());
        visitItem.setStepItemGuid(step.getStep_item_guid());
        visitItem.setShowWebView(step.getIs_enable_desc() == 1);
        visitItem.setWebViewScript(step.getItem_desc());
        Activity act = (Activity) activity;
        Intent intent = new Intent(act, YumVisitItemKCPDSubmitActivity.class);
        intent.putExtra("EXTRA_DATA", visitItem);
        intent.putExtra("EXTRA_TITLE", "库存盘点");
        act.startActivityForResult(intent, requestCode);
    }
}
