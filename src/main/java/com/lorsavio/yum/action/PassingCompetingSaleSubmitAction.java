/*
 * Competitor sales report entry: it calls the inherited gotoAction with the sales-data key
 * "yum_submenu_jpxlsb" and returns null, so no Intent is passed back.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 竞品销量上报：与销售数据子菜单的竞品销量上报（yum_submenu_jpxlsb）相同
 */
public class PassingCompetingSaleSubmitAction extends YumSalesDataSubMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        gotoAction("yum_submenu_jpxlsb", baseActivity);
        return null;
    }
}
