/*
 * Tapping this item only shows a short toast. No screen is opened and null is returned.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;

public class YumPersonNoticeAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        // 暂未开放
        CommonTools.showShortToast(activity, "暂未开放");
        return null;
    }
}
