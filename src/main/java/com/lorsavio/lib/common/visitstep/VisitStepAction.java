package com.lorsavio.lib.common.visitstep;

import android.app.Activity;

import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.common.bean.VisiSteps;

/**
 * 执行一个拜访步骤的动作
 */
public interface VisitStepAction {
    /**
     * 步骤图标，返回0时使用默认图标
     *
     * @param done 步骤是否已完成
     */
    int getIconResId(VisiSteps step, boolean done);

    /**
     * 执行步骤，以步骤在列表中的位置作为请求码，完成后所在界面据此标记步骤完成
     */
    void visitAction(Activity activity, String visitGuid, BaseStoreInfo store, VisiSteps step, int position);
}
