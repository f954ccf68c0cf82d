/*
 * Hosts YumDeptLevelListFragment with the top bar hidden. Clicking a department at the last level
 * opens YumEmpStoreListActivity with that department's guid. The other fragment callbacks do
 * nothing here.
 */
package com.lorsavio.yum.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.fragment.YumDeptLevelListFragment;

public class YumMainUIDeptLevelListActivity extends CommonFragmentActivity {

    private YumDeptLevelListFragment deptLevelListFragment;

    /**
     * Ignores the finish request while the fragment reports a selected tab. Otherwise it finishes
     * normally, including before performAction has created the fragment.
     */
    @Override
    public void finishSelf() {
        if(deptLevelListFragment!=null) {
            if(!deptLevelListFragment.isTabSelected()) {
                super.finishSelf();
            }
        }else {
            super.finishSelf();
        }
    }

    @Override
    protected Fragment performAction() {
        deptLevelListFragment = new YumDeptLevelListFragment();
        deptLevelListFragment.setArgs(null, false, false, false);
        deptLevelListFragment.setOnItemClickListener(new YumDeptLevelListFragment.OnItemClickListener() {
            @Override
            public void onLastLevelClick(YumAddressBookItemInfo bean) {
                // The clicked item's guid is the only value passed on to the store list.
                YumEmpStoreListActivity.start(YumMainUIDeptLevelListActivity.this, bean.getGuid());
            }

            @Override
            public void onDeptTabClick(YumAddressBookItemInfo bean) {
            }

            @Override
            public boolean onItemClick(YumAddressBookItemInfo bean) {
                return false;
            }

            @Override
            public void onQueryBtnClick(YumAddressBookItemInfo bean) {
            }

        });
        return deptLevelListFragment;
    }



    @Override
    protected void initTopBar(TopBar tpbBar) {
        tpbBar.setVisibility(View.GONE);
    }

    @Override
    protected String getTopBarTitle() {
        return null;
    }
}
