/*
 * Competitor sales query entry: it calls the inherited gotoAction with the sales-data key
 * "yum_submenu_jpxlcx" and returns null, so no Intent is passed back.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 竞品销量查询：与销售数据子菜单的竞品销量查询（yum_submenu_jpxlcx）相同
 */
public class PassingCompetingSaleReportAction extends YumSalesDataSubMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        gotoAction("yum_submenu_jpxlcx", baseActivity);
        return null;
    }
}
