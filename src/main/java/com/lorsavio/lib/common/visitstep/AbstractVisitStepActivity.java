package com.lorsavio.lib.common.visitstep;

import com.lorsavio.lib.tool.BaseActivity;

/**
 * 门店拜访界面：显示并执行拜访步骤
 */
public abstract class AbstractVisitStepActivity extends BaseActivity implements VisitStepHost {
}
