/*
 * Reuses the shared visit-step submit screen and returns a new YumVisitItemKCPDFragment each time
 * createContentFragment is called.
 */
package com.lorsavio.yum.activity;

import com.lorsavio.lib.common.visitstep.BaseVisitItemFragment;
import com.lorsavio.yum.fragment.YumVisitItemKCPDFragment;

/**
 * 库存盘点：拜访步骤提交界面，内容页为客户库存的盘点
 */
public class YumVisitItemKCPDSubmitActivity extends YumBaseVisitItemSubmitActivity {
    @Override
    protected BaseVisitItemFragment createContentFragment() {
        return new YumVisitItemKCPDFragment();
    }
}
