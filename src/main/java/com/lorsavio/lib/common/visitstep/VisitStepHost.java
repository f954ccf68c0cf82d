package com.lorsavio.lib.common.visitstep;

import com.lorsavio.lib.common.bean.VisiSteps;

/**
 * 承载拜访步骤的界面
 */
public interface VisitStepHost {
    /**
     * 0 未开始拜访，1 拜访中，其他 已结束
     */
    int getVisitState();

    /**
     * 第index个步骤现在能否执行（前面的必须步骤都已完成），不能执行时提示用户
     */
    boolean canExecuteStep(int index, VisiSteps step);
}
