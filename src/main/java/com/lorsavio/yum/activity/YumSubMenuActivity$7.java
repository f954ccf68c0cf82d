package com.lorsavio.yum.activity;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;

import java.util.List;
import java.util.Map;

/**
 * Stores "num" from the first result row in the captured entry's "count".
 */
class YumSubMenuActivity$7 implements QuerySuccListener {
    final YumSubMenuActivity this$0;
    final Map val$map1;

    YumSubMenuActivity$7(YumSubMenuActivity yumSubMenuActivity, Map map) {
        this.this$0 = yumSubMenuActivity;
        this.val$map1 = map;
    }

    @Override
    public void doWhenSucc(QueryResultInfo paramQueryResultInfo) {
        // A null or empty result list writes 0, which clears any earlier badge.
        int i = 0;
        List<JSONObject> list = paramQueryResultInfo.fetchJsonListResult();
        if (list != null) {
            int size = list.size();
            if (size > 0)
                i = list.get(0).getIntValue("num");
        }
        this.val$map1.put("count", String.valueOf(i));
        if (this.this$0.adapter != null)
            this.this$0.adapter.notifyDataSetChanged();
    }
}
