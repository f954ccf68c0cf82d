/*
 * Lets the user pick regions from a tree-selection fragment and keeps the chosen regions in a
 * static list that lives on after the activity closes. performAction configures the fragment and
 * preselects the earlier choice. Confirming a selection stores the items, clears the fragment,
 * sets RESULT_OK and finishes. Callers read the result with getSelectedRegions and reset it with
 * clearSelectedRegions. A back press goes to the fragment first, and the activity closes only if
 * the fragment does not consume it.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.fragment.YumTreeSelectFragment;

import java.util.List;

public class YumRegionSelectActivity extends CommonFragmentActivity {

    private YumTreeSelectFragment treeFragment;

    /**
     * Shared by every launch of this activity. It is null until the first confirmed selection and
     * again after clearSelectedRegions.
     */
    private static List<JSONObject> selectedRegions;

    public static void clearSelectedRegions() {
        // The list is emptied before the reference is dropped, so any caller still holding a list
        // from getSelectedRegions also sees it empty.
        if (selectedRegions != null) {
            selectedRegions.clear();
            selectedRegions = null;
        }
    }

    public static List<JSONObject> getSelectedRegions() {
        return selectedRegions;
    }

    @Override
    protected String getTopBarTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar(TopBar t){
        t.setVisibility(View.GONE);
    }

    @Override
    protected Fragment performAction() {
        treeFragment = new YumTreeSelectFragment();
        treeFragment.setTitle("区域选择");
        treeFragment.setSearchHint("请输入区域名称");
        treeFragment.setSelectTip("请选择区域");
        String cloudInterface = "pssing-biz/notice/tree-nodes/region?emp_id=" + BaseApplication.getUserId_2();
        treeFragment.setCloudInterface(cloudInterface);
        // Reopening the screen shows the previous choice. The value may be null on the first
        // launch or after a clear.
        treeFragment.preselect(selectedRegions);
        treeFragment.setOnSelectListener(new YumTreeSelectFragment.OnSelectListener() {
            @Override
            public void onSelect(List<JSONObject> items) {
                selectedRegions = items;
                treeFragment.clear();
                setResult(Activity.RESULT_OK);
                finishSelf();
            }
        });
        return treeFragment;
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    public void cancelSelection() {
        // handleBack returning false means the fragment did not consume the back press. The
        // activity then finishes without setting a result, and selectedRegions keeps its earlier
        // value.
        if (treeFragment != null && !treeFragment.handleBack()) {
            treeFragment.clear();
            finishSelf();
        }
    }
}
