/*
 * Base for visit steps that run only while a visit is in progress. visitAction checks the hosting
 * screen's visit state and step order, then hands off to the subclass's gotoAction. Subclasses
 * usually implement gotoAction by calling gotoSubmitActivity, which packs visit, store and step
 * data into a CommonVisitItemSubmitable and starts the submit screen for a result.
 */
package com.lorsavio.lib.common.visitstep;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;

/**
 * 普通拜访步骤：拜访中且轮到该步骤时才执行，使用默认图标
 */
public abstract class AbstractNormalVisitStepAction implements VisitStepAction {

    /**
     * Returning 0 means the default icon, whether or not the step is done.
     */
    @Override
    public int getIconResId(VisiSteps step, boolean done) {
        return 0;
    }

    @Override
    public void visitAction(Activity activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int position) {
        // The activity must implement VisitStepHost; any other activity makes this cast throw.
        VisitStepHost host = (VisitStepHost) activity;
        // Per VisitStepHost, 1 means the visit is in progress; both "not started" and "ended" get
        // this prompt.
        if (host.getVisitState() != 1) {
            CommonTools.showToast(activity, "请先开始拜访！");
            return;
        }
        // canExecuteStep shows its own message when it refuses, so nothing is shown here.
        if (host.canExecuteStep(position, step)) {
            gotoAction(host, visitGuid, store, step, position);
        }
    }

    /**
     * requestCode receives the step's list position, so the host can match the returned result to
     * the step.
     */
    public abstract void gotoAction(VisitStepHost activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode);

    /**
     * 打开步骤的提交界面：步骤数据放在"EXTRA_DATA"（标题为title时放在"EXTRA_TITLE"），提交结果按requestCode返回拜访界面
     */
    protected static void gotoSubmitActivity(VisitStepHost host, Class<? extends Activity> screen, String title, String visitGuid, BaseStoreInfo store, VisiSteps step, int requestCode) {
        CommonVisitItemSubmitable visitItem = new CommonVisitItemSubmitable();
        visitItem.setVisitGuid(visitGuid);
        visitItem.setStoreGuid(store.getGuid());
        visitItem.setStoreName(store.getName());
        visitItem.setStepItemGuid(step.getStep_item_guid());
        // The description page is shown only when the step's is_enable_desc is exactly 1.
        visitItem.setShowWebView(step.getIs_enable_desc() == 1);
        visitItem.setWebViewScript(step.getItem_desc());
        Activity act = (Activity) host;
        Intent intent = new Intent(act, screen);
        intent.putExtra("EXTRA_DATA", visitItem);
        if (title != null) {
            intent.putExtra("EXTRA_TITLE", title);
        }
        act.startActivityForResult(intent, requestCode);
    }
}
