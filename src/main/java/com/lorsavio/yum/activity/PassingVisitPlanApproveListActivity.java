/*
 * Builds a two-tab approval screen. initData creates one list fragment per status in list order,
 * so the tab titles and fragments line up by index.
 */
package com.lorsavio.yum.activity;

import androidx.fragment.app.Fragment;

import com.lorsavio.yum.fragment.PassingVisitPlanApproveListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 计划审批：未审核、已审核两个列表，列表按status查询
 */
public class PassingVisitPlanApproveListActivity extends AbstractMultTabActivity {
    /**
     * These strings serve both as the tab titles and as the status handed to each fragment.
     */
    private final List<String> statuses = Arrays.asList("未审核", "已审核");
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initData() {
        for (String status : statuses) {
            PassingVisitPlanApproveListFragment fragment = new PassingVisitPlanApproveListFragment();
            fragment.setStatus(status);
            fragments.add(fragment);
        }
    }

    @Override
    protected List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    protected List<String> getTabTitles() {
        return statuses;
    }

    @Override
    protected String getPageTitle() {
        // Only a null title falls back to the default; an empty title is kept as is.
        return title == null ? "计划审批" : title;
    }
}
