package com.lorsavio.yum.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.net.handle.SuccessCallback;

import java.util.Map;

/**
 * Writes "unread_num" from the first array element into the captured menu entry's "count".
 */
class YumSubMenuActivity$6 implements SuccessCallback {
    final YumSubMenuActivity this$0;
    final Map val$map1;

    YumSubMenuActivity$6(YumSubMenuActivity yumSubMenuActivity, Map map) {
        this.this$0 = yumSubMenuActivity;
        this.val$map1 = map;
    }

    @Override
    public void doWhenSucc(String result) {
        // Any exception while parsing is printed, and both the count and the list stay as they
        // were.
        try {
            JSONArray jsonArray = JSON.parseArray(result);
            int unReadNum = 0;
            // An empty array sets the count to 0 rather than keeping the previous value.
            if (!jsonArray.isEmpty()) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                unReadNum = jsonObject.getIntValue("unread_num");
            }
            this.val$map1.put("count", String.valueOf(unReadNum));
            if (this.this$0.adapter != null) {
                this.this$0.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
