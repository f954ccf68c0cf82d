/*
 * Opens the generic query list screen with a title and creator, passing an optional ICustomUI
 * through; an empty title falls back to the creator's.
 */
package com.lorsavio.querymodule.launcher;

import android.content.Context;

import com.lorsavio.querymodule.activity.CommonQueryModuleDataListActivity;
import com.lorsavio.querymodule.creator.BaseQueryCreator;
import com.lorsavio.querymodule.util.QueryModuleUtil;

/**
 * 打开查询模块列表界面(同QueryModuleUtil)
 */
public class QueryLauncher {
    public static void startQuery(Context context, String title, BaseQueryCreator creator, CommonQueryModuleDataListActivity.ICustomUI customUI) {
        QueryModuleUtil.startDataListActivity(context, title, creator, customUI);
    }
}
