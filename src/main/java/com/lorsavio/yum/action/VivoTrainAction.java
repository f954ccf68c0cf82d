/*
 * Starts the training web view screen with fromType 0 when its menu item is tapped, and returns
 * null because the screen is started here rather than handed back as an Intent.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 培训学习：打开培训文档页面（fromType 0）
 */
public class VivoTrainAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, TrainWebViewAcitivity2.class);
        intent.putExtra("fromType", 0);
        baseActivity.startActivity(intent);
        return null;
    }
}
