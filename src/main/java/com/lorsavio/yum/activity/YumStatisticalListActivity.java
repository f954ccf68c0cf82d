/*
 * Shows a list of visit-statistics entries and opens the matching report when one is tapped.
 * onCreate fills menuItems according to the user's role, then setupListView styles the list, binds
 * it through a CommonAdapter and passes a tapped entry's name to handleMenuClick. Depending on
 * role, handleMenuClick opens a web report directly, opens a department or employee picker with a
 * serializable listener that reacts to the pick, or shows a toast. Role level and centre ids come
 * from YumVisitUtils and the DbEditor cache.
 */
package com.lorsavio.yum.activity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.DateParser;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.lorsavio.yum.bean.YumEmpInfo;
import com.lorsavio.yum.fragment.YumDeptLevelListFragment;
import com.lorsavio.yum.utils.YumVisitUtils;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YumStatisticalListActivity extends BaseActivity {

    /**
     * Each entry holds "name", which handleMenuClick switches on, and "icon", a drawable resource
     * id kept as a string and parsed back when a row is bound.
     */
    private List<Map<String,String>> menuItems = new ArrayList<Map<String, String>>();

    private void handleMenuClick(String name){
        // name is never null here: the click handler turns null into an empty string, which
        // reaches the default toast.
        switch (name){
            case "拜访计划统计":{
                String rolesName = DbEditor.INSTANCE.getString("rolesName", "");
                // Supervisors and sales staff get a toast; every other role picks a department,
                // and the type 0 listener opens the visit plan report for it.
                if(YumVisitUtils.isSupervisor(rolesName)){
                    showToast("暂未开放");
                }else if (YumVisitUtils.isSalesStaffRole(rolesName)){
                    showToast("暂未开放");
                }else{
                    YumReportDeptLevelListActivity.launch(this,true, true,true, false,new YumStatisticalHighLevelReportShowListener(0));
                }
                break;
            }
            case "拜访情况统计":{
                String rolesName = DbEditor.INSTANCE.getString("rolesName", "");
                if(YumVisitUtils.isSupervisor(rolesName)){
                    // Supervisors go to the employee list for their own user id; the listener
                    // given there only shows toasts.
                    YumStatisticalMiddleLevelReportShowListener listener = new YumStatisticalMiddleLevelReportShowListener(1);
                    YumLowLevelEmpListActivity.start(this,null,BaseApplication.getUserId_2(), "查看自己", listener);
                }else if(YumVisitUtils.isSalesStaffRole(rolesName)){
                    showToast("暂未开放");
                }else {
                    YumReportDeptLevelListActivity.launch(this,true, true,true, true,new YumStatisticalHighLevelReportShowListener(1));
                }
                break;
            }
            case "门店拜访统计":{
                // the report code and its targets depend on the user's role level
                int roleLevel = YumVisitUtils.getRoleLevel();
                String acctCenterId = DbEditor.INSTANCE.getString("yum_accounting_centerid","");
                String performCenterId = DbEditor.INSTANCE.getString("yum_performance_centerid","");
                JSONObject param = null;
                String code = null;
                // Example: level 3 sends parent_target_id as the accounting centre id and
                // target_id as the performance centre id; level 1 sends a null param; any level
                // outside 1 to 3 takes the last branch, with the performance centre as parent and
                // the user id as target.
                if(roleLevel==1){
                    code = "46afbb4692994a1abd158724c5a232d2";
                }else if(roleLevel==2){
                    param = new JSONObject();
                    param.put("target_id", acctCenterId);
                    code = "46afbb5692994a1abd158724c5a232d2";
                }else if(roleLevel==3){
                    param = new JSONObject();
                    param.put("parent_target_id", acctCenterId);
                    param.put("target_id", performCenterId);
                    code = "46afbb6692994a1abd158724c5a232d2";
                }else{
                    param = new JSONObject();
                    param.put("parent_target_id", performCenterId);
                    param.put("target_id", BaseApplication.getUserId_2());
                    code = "46afbb7692994a1abd158724c5a232d2";
                }
                NaviWebViewActivity.startReportWithParams(this,code,"门店拜访统计",param,
                        false,true,false,true,false);
                break;
            }
            default:{
                CommonTools.showShortToast(this,"暂未开放");
            }
        }
    }

    /**
     * Entries are added in display order: the two visit entries only for non-field roles, the
     * store visit entry for every role, so a field user sees one row.
     */
    private void addMenuItems(){
        Resources res=getResources();
        String pkgName=getPackageName();
        boolean notFieldRole = YumVisitUtils.isNotFieldRole();
        if(notFieldRole) {
            Map<String,String> item = new HashMap<String, String>();
            item.put("name","拜访计划统计");
            // getIdentifier resolves the drawable by name at runtime and returns 0 if none exists;
            // the id is stored as a string because the map holds only strings.
            item.put("icon",String.valueOf(res.getIdentifier("storedata_icon_mdbfjl", "drawable",pkgName)));
            menuItems.add(item);
        }
        if(notFieldRole) {
            Map<String,String> item = new HashMap<String, String>();
            item.put("name","拜访情况统计");
            item.put("icon",String.valueOf(res.getIdentifier("storedata_icon_pxjdb", "drawable",pkgName)));
            menuItems.add(item);
        }
        Map<String,String> item = new HashMap<String, String>();
        item.put("name","门店拜访统计");
        item.put("icon",String.valueOf(res.getIdentifier("storedata_icon_pxjdb", "drawable",pkgName)));
        menuItems.add(item);
    }

    private void setupListView(){
        View frameView = findViewById(R.id.panel_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchLayout = findViewById(R.id.panel_search);
        final ListView listView = findViewById(R.id.panel_listview);
        View emptyView = findViewById(R.id.panel_emptyview);

        // The divider reuses the background colour at 10 dp, matching the 10 dp margins set around
        // the list.
        int bgColor = getResources().getColor(R.color.panelbg_gray);
        int dp10 = DensityUtil.dp2px(this, 10.0F);
        frameView.setBackgroundColor(bgColor);
        topBar.setTitle("统计分析");
        searchLayout.setVisibility(View.GONE);

        listView.setEmptyView(emptyView);
        listView.setDivider(new ColorDrawable(bgColor));
        listView.setDividerHeight(dp10);
        // The cast requires the list view's parent in common_querylist_layout2 to be a
        // FrameLayout; any other parent throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        params.leftMargin = dp10;
        params.rightMargin = dp10;
        params.topMargin = dp10;
        params.bottomMargin = dp10;
        listView.setLayoutParams(params);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });

        CommonAdapter adapter = new CommonAdapter<Map<String,String>>(this,R.layout.yum_list_item_storedata_query,menuItems){

            @Override
            protected void convert(ViewHolder viewHolder, Map<String, String> item, int position) {
                ImageView icon = (ImageView) viewHolder.getView(R.id.item_icon);

                viewHolder.setText(R.id.item_name, item.get("name"));
                icon.setImageResource(DateParser.parseInt(item.get("icon")));
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes menuItems directly because the adapter is built on this same
                // list and no header rows are added.
                Map<String,String> item = menuItems.get(position);
                if(item!=null){
                    String name = item.get("name");
                    if(name==null){
                        name="";
                    }
                    handleMenuClick(name);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_querylist_layout2);
        // Filling menuItems before setupListView means the adapter starts with the full list and
        // needs no change notification.
        addMenuItems();
        setupListView();
    }

    /**
     * Handed to YumReportDeptLevelListActivity; type 0 opens the visit plan report and any other
     * value the visit situation report, for the picked item.
     */
    private static class YumStatisticalHighLevelReportShowListener implements YumReportDeptLevelListActivity.OnReportShowListener {

        private int type;
        private static final long serialVersionUID = -3790033605360930296L;

        private YumStatisticalHighLevelReportShowListener(int what){
            type = what;
        }

        @Override
        public void onReportShow(BaseActivity activity, YumDeptLevelListFragment fragment, YumAddressBookItemInfo deptInfo) {
            if(type==0){
                JSONObject param = new JSONObject();
                param.put("dept_id", deptInfo.getDeptId());
                param.put("dept_type", deptInfo.getDeptType()+"");
                // A position goes into the report only when exactly one filter is checked: low
                // level alone gives the first position, middle level alone the second; both or
                // neither send no position.
                boolean isBiz = fragment.isLowLevelFilterChecked(),
                        isSuper = fragment.isMiddleLevelFilterChecked();
                if(isBiz && !isSuper){
                    param.put("position","业务代表");
                } else if(!isBiz && isSuper){
                    param.put("position","督导");
                }
                NaviWebViewActivity.startReportWithParams(activity,"00E69D58A5604062A1FEAB05E7CA4891","拜访计划统计",param,
                        false,true,false,true,false);
            } else{
                YumAddressBookLevel level = deptInfo.getLevel();
                JSONObject param = new JSONObject();
                param.put("dept_id", deptInfo.getDeptId());
                param.put("dept_type", deptInfo.getDeptType()+"");
                // For a picked employee the report is narrowed by emp_id, and the position filters
                // are not read.
                if(level==YumAddressBookLevel.MiddleLevelEmp || level==YumAddressBookLevel.LowLevelEmp){
                    param.put("emp_id", deptInfo.getGuid());
                } else{
                    boolean isBiz = fragment.isLowLevelFilterChecked(),
                            isSuper = fragment.isMiddleLevelFilterChecked();
                    if(isBiz && !isSuper){
                        param.put("position","业务代表");
                    } else if(!isBiz && isSuper){
                        param.put("position","督导");
                    }
                }
                NaviWebViewActivity.startReportWithParams(activity,"8AE9C48E7B37432A982E8EB192AB02D7","拜访情况统计",param,
                        false,true,false,false,false);
            }

        }
    }

    /**
     * Both callbacks show the same toast whatever type holds, so type has no effect on the result.
     */
    private static class YumStatisticalMiddleLevelReportShowListener implements YumLowLevelEmpListActivity.OnItemClickListener {
        private int type;
        private static final long serialVersionUID = 2833646105776103295L;

        private YumStatisticalMiddleLevelReportShowListener(int what ){
            type = what;
        }

        @Override
        public void onItemClick(BaseActivity activity, YumEmpInfo emp) {
            if(type==0){
                activity.showToast("暂未开放");
            }else{
                activity.showToast("暂未开放");
            }
        }

        @Override
        public void onRightBtnClick(BaseActivity activity, String name) {
            if(type==0){
                activity.showToast("暂未开放");
            }else{
                activity.showToast("暂未开放");
            }
        }

    }
}
