/*
 * Turns a step code into an action object by reflection, loading a class named from the code.
 */
package com.lorsavio.lib.common.visitstep;

import android.text.TextUtils;

import com.lorsavio.lib.common.bean.VisiSteps;

/**
 * 按步骤编码创建动作：编码XXZS对应PassingXXZSVisitStepAction
 */
public class VisitStepActionFactory {
    private static final String ACTION_PACKAGE = "com.lorsavio.yum.visitstep.visitaction.";

    /**
     * 没有对应的动作时返回null
     */
    public static VisitStepAction createAction(VisiSteps step) {
        String code = step.getCode();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        try {
            // The code is upper-cased, so code "abc" loads
            // com.lorsavio.yum.visitstep.visitaction.PassingABCVisitStepAction. That class needs a
            // public no-argument constructor.
            Class<?> c = Class.forName(ACTION_PACKAGE + "Passing" + code.toUpperCase() + "VisitStepAction");
            // A missing class, a failed construction or a class that is not a VisitStepAction is
            // caught below and yields null.
            return (VisitStepAction) c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
