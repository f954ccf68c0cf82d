/*
 * Turns the shared store list into a picker that always replaces the title and click action. The
 * nested listener sends the tapped store back to the caller as RESULT_DATA with RESULT_OK, then
 * closes the screen.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.yum.bean.YumStoreInfo;

/**
 * 门店选择：通用门店列表，点选的门店以RESULT_DATA（YumStoreInfo）返回调用方
 */
public class YumStoreSelectActivity extends YumCommonStoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("EXTRA_TITLE", "选择门店");
        // Unlike the plain store list, any EXTRA_DATA from the caller is overwritten, so this
        // screen always returns a store and never runs another action.
        getIntent().putExtra("EXTRA_DATA", new ReturnStoreListener());
        super.onCreate(savedInstanceState);
    }

    /** 选中即返回 */
    private static class ReturnStoreListener implements OnItemClickListener {
        private static final long serialVersionUID = 1L;

        @Override
        public void onItemClick(Activity activity, YumStoreInfo storeInfo) {
            Intent data = new Intent();
            data.putExtra("RESULT_DATA", storeInfo);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
