/*
 * Shows a tree picker for the positions in one region and keeps the choice in static fields rather
 * than in the result intent. Callers set the region with setRegionId before launching, read
 * getSelectedItems after RESULT_OK, and reset both with clearSelection.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.yum.fragment.YumTreeSelectFragment;

import java.util.List;

public class YumPositionSelectActivity extends CommonFragmentActivity {

    private YumTreeSelectFragment treeFragment;
    /**
     * These fields are static, so the region and the selection outlive this activity and are
     * shared by every instance.
     */
    private static String regionId;
    private static List<JSONObject> selectedItems;

    public static void clearSelection(){
        if(selectedItems != null){
            selectedItems.clear();
            selectedItems = null;
        }
        regionId = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment performAction() {
        treeFragment = new YumTreeSelectFragment();
        treeFragment.setTitle("岗位选择");
        treeFragment.setSearchHint("请输入岗位名称");
        treeFragment.setSelectTip("请选择岗位");
        String cloudInterface = "pssing-biz/notice/tree-nodes/positions?region_id="+regionId;
        treeFragment.setCloudInterface(cloudInterface);
        // Passes the last selection so that reopening the picker shows it checked.
        treeFragment.preselect(selectedItems);
        treeFragment.setOnSelectListener(new YumTreeSelectFragment.OnSelectListener() {
            @Override
            public void onSelect(List<JSONObject> list) {
                // The list is kept statically, and RESULT_OK is set without any data.
                selectedItems = list;
                treeFragment.clear();
                setResult(RESULT_OK);
                finishSelf();
            }
        });
        return treeFragment;
    }

    /**
     * 重写此方法，可取消该界面的标题栏
     * @param topBar
     */
    @Override
    protected void initTopBar(TopBar topBar) {
        topBar.setVisibility(View.GONE);
    }

    @Override
    protected String getTopBarTitle() {
        return null;
    }

    public void dismissSelection(){
        // Finishes only when the fragment does not handle the back action itself.
        if(treeFragment!=null && !treeFragment.handleBack()) {
            treeFragment.clear();
            finishSelf();
        }
    }

    @Override
    public void onBackPressed() {
        dismissSelection();
    }

    public static List<JSONObject> getSelectedItems() {
        return selectedItems;
    }

    public static void setRegionId(String regionId) {
        YumPositionSelectActivity.regionId = regionId;
    }
}
