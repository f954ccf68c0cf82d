/*
 * Couples a menu click with the result of the screen it opens: menuAction either returns an Intent
 * for the caller to start or starts one itself, and onActivityResult later receives that screen's
 * result.
 */
package com.lorsavio.lib.tool.handler;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 菜单动作：点击菜单时执行，并接收其启动界面的返回结果
 */
public interface ActivityResultHandler {

    /**
     * @return 要启动的Intent；动作自行启动界面时为null
     */
    Intent menuAction(BaseActivity activity, MenuItem menuItem);

    /**
     * Receives the result of the screen the menu action opened.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
