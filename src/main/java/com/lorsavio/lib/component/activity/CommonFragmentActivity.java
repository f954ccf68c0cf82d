/*
 * Screen made of a title bar and one fragment. onCreate loads the layout, sets the title from
 * getTopBarTitle and makes the left button go back. It then lets the subclass adjust the bar
 * through initTopBar and, on first creation only, adds the fragment from performAction. Back
 * presses end the screen through finishSelf.
 */
package com.lorsavio.lib.component.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;

/**
 * 标题栏加一个Fragment的页面：子类给出标题和Fragment，可调整标题栏
 */
public abstract class CommonFragmentActivity extends BaseActivity {

    protected TopBar topBar;

    /**
     * 页面内容
     */
    protected abstract Fragment performAction();

    protected abstract String getTopBarTitle();

    /**
     * 调整标题栏（如隐藏、加右边按钮）
     */
    protected void initTopBar(TopBar topBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        topBar = findViewById(R.id.common_fragment_topbar);
        topBar.setTitle(getTopBarTitle());
        // The right button does nothing by default; subclasses can attach their own behaviour in
        // initTopBar.
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                onBackPressed();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        // Runs after the default title and listener are set, so whatever the subclass sets here
        // wins.
        initTopBar(topBar);
        // After recreation the fragment manager restores the earlier fragment itself; adding again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment = performAction();
            if (fragment != null) {
                // A null fragment leaves the container empty.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.common_fragment_container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishSelf();
    }
}
