/*
 * Shows a department hierarchy in a YumDeptLevelListFragment and sends the chosen department to an
 * OnReportShowListener. launch packs four flags and the listener into the intent, and onCreate
 * reads them back. performAction then configures the fragment and wires its click callbacks.
 * levelRestricted toggles the fragment's filter according to the level below the item just opened.
 * When dataTypeFlag is false, checking is disabled and a click on a PerformanceCenter item goes
 * straight to the listener. finishSelf closes the screen only while no tab is selected in the
 * fragment.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.lorsavio.yum.fragment.YumDeptLevelListFragment;

import java.io.Serializable;

public class YumReportDeptLevelListActivity extends CommonFragmentActivity {

    private boolean showDeptQueryBtn;

    private boolean showEmpQueryBtn;

    private YumDeptLevelListFragment deptFragment;

    private boolean levelRestricted;

    /**
     * Defaults to true, and onCreate uses the same default when the extra is absent.
     */
    private boolean dataTypeFlag = true;

    private OnReportShowListener reportListener;

    public static void launch(Activity activity, boolean showDeptQueryBtn, boolean showEmpQueryBtn, boolean levelRestricted, boolean dataTypeFlag, OnReportShowListener listener) {
        Intent intent = new Intent(activity, YumReportDeptLevelListActivity.class);
        intent.putExtra("EXTRA_SHOWDEPTQUERYBTN", showDeptQueryBtn);
        intent.putExtra("EXTRA_SHOWEMPQUERYBTN", showEmpQueryBtn);
        intent.putExtra("EXTRA_DATA", levelRestricted);
        intent.putExtra("EXTRA_TYPE", dataTypeFlag);
        // The listener travels as a Serializable extra, which is why OnReportShowListener extends
        // Serializable.
        intent.putExtra("param", listener);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold the launch values
        // during any base-class setup that runs there.
        showDeptQueryBtn = getIntent().getBooleanExtra("EXTRA_SHOWDEPTQUERYBTN", false);
        showEmpQueryBtn = getIntent().getBooleanExtra("EXTRA_SHOWEMPQUERYBTN", false);
        levelRestricted = getIntent().getBooleanExtra("EXTRA_DATA", false);
        dataTypeFlag = getIntent().getBooleanExtra("EXTRA_TYPE", true);
        reportListener = (OnReportShowListener) getIntent().getSerializableExtra("param");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTopBarTitle() {
        return null;
    }

    @Override
    protected void initTopBar(TopBar t) {
        t.setVisibility(View.GONE);
    }

    @Override
    protected Fragment performAction() {
        deptFragment = new YumDeptLevelListFragment();
        deptFragment.setArgs(null, showDeptQueryBtn, showEmpQueryBtn, levelRestricted);
        if (!dataTypeFlag) {
            deptFragment.setCheckEnabled(false);
        }
        deptFragment.setOnItemClickListener(new YumDeptLevelListFragment.OnItemClickListener() {
            @Override
            public boolean onItemClick(YumAddressBookItemInfo item) {
                // In non-check mode a PerformanceCenter item opens the report and returns true.
                // Every other path through this method returns false.
                if (!dataTypeFlag && item.getLevel() == YumAddressBookLevel.PerformanceCenter) {
                    if (reportListener != null) {
                        reportListener.onReportShow(YumReportDeptLevelListActivity.this, deptFragment, item);
                    }
                    return true;
                }
                // Otherwise, in restricted mode, the filter is updated for the level that clicking
                // this item leads to.
                if (levelRestricted) {
                    applyLevelRestriction(deptFragment, item);
                }
                return false;
            }

            @Override
            public void onQueryBtnClick(YumAddressBookItemInfo item) {
                if (reportListener != null) {
                    reportListener.onReportShow(YumReportDeptLevelListActivity.this, deptFragment, item);
                }
            }

            @Override
            public void onLastLevelClick(YumAddressBookItemInfo item) {
                if (reportListener != null) {
                    reportListener.onReportShow(YumReportDeptLevelListActivity.this, deptFragment, item);
                }
            }

            @Override
            public void onDeptTabClick(YumAddressBookItemInfo item) {
                if (levelRestricted) {
                    applyLevelRestriction(deptFragment, item);
                }
            }
        });
        return deptFragment;
    }

    /**
     * The filter is visible only when the level after the item's level is Area, AccountingCenter
     * or PerformanceCenter. For example, an item whose next level is Area shows the filter, and
     * any other next level hides it.
     */
    private void applyLevelRestriction(YumDeptLevelListFragment listFragment, YumAddressBookItemInfo item) {
        YumAddressBookLevel level = listFragment.nextLevel(item.getLevel());
        listFragment.setFilterVisible(level == YumAddressBookLevel.Area || level == YumAddressBookLevel.AccountingCenter
                || level == YumAddressBookLevel.PerformanceCenter);
    }

    @Override
    public void finishSelf() {
        // The activity closes only when the fragment exists and has no selected tab. While a tab
        // is selected, this call does nothing.
        if (deptFragment != null && !deptFragment.isTabSelected()) {
            super.finishSelf();
        }
    }

    public interface OnReportShowListener extends Serializable {
        void onReportShow(BaseActivity context, YumDeptLevelListFragment fragment, YumAddressBookItemInfo dept);
    }
}
