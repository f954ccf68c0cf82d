package com.lorsavio.lib.core.visitplan.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.core.visitplan.fragment.VisitPlanUnfixedDaysFragment;

/**
 * 制定拜访计划：按月显示有计划的日期，点某天选择当天拜访的门店
 */
public class VisitPlanMakeActivity extends CommonFragmentActivity {

    @Override
    protected Fragment performAction() {
        return new VisitPlanUnfixedDaysFragment();
    }

    @Override
    protected String getTopBarTitle() {
        return getIntent().getStringExtra("EXTRA_TITLE");
    }

    private VisitPlanUnfixedDaysFragment getPlanFragment() {
        return (VisitPlanUnfixedDaysFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside store-count mode the fragment does not load by itself; once loaded it skips.
        getPlanFragment().loadPlans(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the store screen from this activity, so the result is handed on.
        getPlanFragment().onActivityResult(requestCode, resultCode, data);
    }
}
