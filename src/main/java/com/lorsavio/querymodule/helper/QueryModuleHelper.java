/*
 * Opens the generic query list screen for a creator and title, with no UI customization.
 */
package com.lorsavio.querymodule.helper;

import android.content.Context;

import com.lorsavio.querymodule.creator.BaseQueryCreator;
import com.lorsavio.querymodule.util.QueryModuleUtil;

/**
 * 打开查询模块列表界面(同QueryModuleUtil，不定制界面)
 */
public class QueryModuleHelper {
    public static void openQueryList(Context context, String title, BaseQueryCreator creator) {
        QueryModuleUtil.startDataListActivity(context, title, creator, null);
    }
}
