/*
 * Base for menu actions: subclasses must supply menuAction, while onActivityResult is a no-op
 * here, so they override it only when they handle returned results.
 */
package com.lorsavio.lib.tool.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;

/**
 * 菜单动作基类，子类实现 menuAction
 */
public abstract class BaseMenuAction implements ActivityResultHandler {

    @Override
    public abstract Intent menuAction(BaseActivity activity, MenuItem menuItem);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 默认不处理返回结果
    }
}
