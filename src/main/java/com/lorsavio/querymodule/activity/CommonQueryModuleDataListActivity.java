/*
 * Hosts the generic query list screen. It reads the creator, title and optional ICustomUI from the
 * Intent extras that QueryModuleUtil sets, fills the top bar and attaches the list fragment. Last,
 * ICustomUI gets the chance to adjust the bar and the fragment.
 */
package com.lorsavio.querymodule.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.querymodule.creator.BaseQueryCreator;
import com.lorsavio.querymodule.fragment.CommonQueryModuleDataListFragment;
import com.lorsavio.yum.R;

import java.io.Serializable;

/**
 * 查询模块的通用列表界面：顶栏 + CommonQueryModuleDataListFragment，可由ICustomUI改顶栏
 */
public class CommonQueryModuleDataListActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CUSTOM_UI = "EXTRA_CUSTOM_UI";

    /**
     * 定制界面，随Intent序列化传递
     */
    public interface ICustomUI extends Serializable {
        void customUI(CommonQueryModuleDataListActivity activity, TopBar topBar, CommonQueryModuleDataListFragment fragment);
    }

    private CommonQueryModuleDataListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_module_data_list);
        BaseQueryCreator creator = (BaseQueryCreator) getIntent().getSerializableExtra(CommonQueryModuleDataListFragment.EXTRA_CREATOR);
        // Without a creator there is nothing to query, so the screen closes at once.
        if (creator == null) {
            showToast("界面加载异常");
            finishSelf();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        TopBar topBar = findViewById(R.id.panel_top);
        // A missing or empty title falls back to the creator's title.
        topBar.setTitle(TextUtils.isEmpty(title) ? creator.getTitle() : title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });

        // On recreation the fragment manager restores the old fragment, so only the first creation
        // adds one; commitNow attaches it synchronously so the same object reaches customUI below.
        if (savedInstanceState == null) {
            fragment = CommonQueryModuleDataListFragment.newInstance(creator);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        } else {
            fragment = (CommonQueryModuleDataListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        ICustomUI customUI = (ICustomUI) getIntent().getSerializableExtra(EXTRA_CUSTOM_UI);
        if (customUI != null) {
            customUI.customUI(this, topBar, fragment);
        }
    }
}
