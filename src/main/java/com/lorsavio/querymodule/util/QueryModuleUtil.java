/*
 * Starts the generic query list activity, packing the creator, title and customization as Intent
 * extras under the keys that the activity and fragment read back.
 */
package com.lorsavio.querymodule.util;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.querymodule.activity.CommonQueryModuleDataListActivity;
import com.lorsavio.querymodule.creator.BaseQueryCreator;
import com.lorsavio.querymodule.fragment.CommonQueryModuleDataListFragment;

/**
 * 打开查询模块列表界面
 */
public class QueryModuleUtil {

    /**
     * @param title 为空时用creator的标题
     */
    public static void startDataListActivity(Context context, String title, BaseQueryCreator creator, CommonQueryModuleDataListActivity.ICustomUI customUI) {
        Intent intent = new Intent(context, CommonQueryModuleDataListActivity.class);
        // The creator and customUI are serialized into the Intent; a null title or customUI goes
        // in as a null extra, and the activity then uses the creator's title and skips
        // customization.
        intent.putExtra(CommonQueryModuleDataListFragment.EXTRA_CREATOR, creator);
        intent.putExtra(CommonQueryModuleDataListActivity.EXTRA_TITLE, title);
        intent.putExtra(CommonQueryModuleDataListActivity.EXTRA_CUSTOM_UI, customUI);
        context.startActivity(intent);
    }
}
