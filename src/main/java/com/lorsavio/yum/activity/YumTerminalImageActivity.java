/*
 * Sets up the standard display page on the shared fragment frame layout, with a top bar whose left
 * button closes the screen and whose right button does nothing.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;

import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

/**
 * 标准展示：业务列表“标准展示”项打开的页面（调用方不传参数、不取结果）
 */
public class YumTerminalImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yumd_activity_fragment_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle("标准展示");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });
    }
}
