package com.lorsavio.lib.common.visitstep;

import android.app.Activity;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;

/**
 * 普通拜访步骤：拜访中且轮到该步骤时才执行，使用默认图标
 */
public abstract class AbstractNormalVisitStepAction implements VisitStepAction {

    @Override
    public int getIconResId(VisiSteps step, boolean done) {
        return 0;
    }

    @Override
    public void visitAction(Activity activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int position) {
        VisitStepHost host = (VisitStepHost) activity;
        if (host.getVisitState() != 1) {
            CommonTools.showToast(activity, "请先开始拜访！");
            return;
        }
        if (host.canExecuteStep(position, step)) {
            gotoAction(host, visitGuid, store, step, position);
        }
    }

    public abstract void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode);
}
