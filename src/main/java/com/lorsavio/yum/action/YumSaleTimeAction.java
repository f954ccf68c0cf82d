/*
 * Reads every row of the local yum_store_info table, wraps the list in a DataInfo and passes it to
 * YumPlanSelectDataActivity along with fixed data_type and select_type values. Nothing is returned
 * because the screen is started directly.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.yum.activity.YumPlanSelectDataActivity;

import java.util.List;
import java.util.Map;

public class YumSaleTimeAction extends BaseMenuAction{
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // The whole table is read, with no filter, before the screen opens. Every stored store
        // ends up in the extra, so the extra grows with the table.
        List<Map<String, String>> list = DatabaseUtil.query("select * from " + "yum_store_info", null);
        Intent intent = new Intent(baseActivity, YumPlanSelectDataActivity.class);
        DataInfo dataInfo = new DataInfo();
        dataInfo.setList(list);
        intent.putExtra("EXTRA_DATA", dataInfo);
        intent.putExtra("data_type", 0);
        intent.putExtra("select_type",1);
        baseActivity.startActivity(intent);
        return null;
    }
}
