/*
 * Starts YumSaleSubmitSubMenuActivity with only the item's name under EXTRA_TITLE, so the sub-menu
 * screen receives no MenuItem data. It returns null because the activity is started here.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumSaleSubmitSubMenuActivity;

public class YumSaleSubmitSubMenuAction extends BaseMenuAction{
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent intent = new Intent(activity, YumSaleSubmitSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        activity.startActivity(intent);
        return null;
    }
}
