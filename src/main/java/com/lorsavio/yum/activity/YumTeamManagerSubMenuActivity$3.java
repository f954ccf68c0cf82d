package com.lorsavio.yum.activity;

import android.text.TextUtils;

import com.lorsavio.net.handle.SuccessCallback;

import java.util.Map;

/**
 * Stores the raw response string as the captured entry's "count". A null or empty response keeps
 * the old count and skips the refresh.
 */
class YumTeamManagerSubMenuActivity$3 implements SuccessCallback {
    final YumTeamManagerSubMenuActivity this$0;
    final Map val$map1;

    YumTeamManagerSubMenuActivity$3(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity, Map map) {
        this.this$0 = yumTeamManagerSubMenuActivity;
        this.val$map1 = map;
    }

    @Override
    public void doWhenSucc(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            this.val$map1.put("count", paramString);
            if (this.this$0.adapter != null)
                this.this$0.adapter.notifyDataSetChanged();
        }
    }
}
