/*
 * Hosts the visit summary list fragment under a fixed top bar. start launches the screen with the
 * caller's role in the "param" extra, and onCreate turns that role into the fragment's list type.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;
import com.lorsavio.yum.fragment.YumVisitSummaryListFragment;

/**
 * 拜访总结列表：按角色显示（1:业代 2:其他 3:主管）
 */
public class YumVisitSummaryListActivity extends BaseActivity {

    public static void start(BaseActivity activity, int roleType) {
        Intent intent = new Intent(activity, YumVisitSummaryListActivity.class);
        intent.putExtra("param", roleType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yumd_activity_fragment_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle("拜访总结");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack two lists.
        if (savedInstanceState == null) {
            YumVisitSummaryListFragment fragment = new YumVisitSummaryListFragment();
            // 业代看自己提交的（列表类型0），其他角色看由自己处理的
            int roleType = getIntent().getIntExtra("param", 2);
            // Example: role 1 gives list type 0, and roles 2 and 3 pass through unchanged. A
            // missing extra defaults to 2.
            fragment.setListType(roleType == 1 ? 0 : roleType);
            getSupportFragmentManager().beginTransaction().add(R.id.panel_frame, fragment).commit();
        }
    }
}
