/*
 * Builds a menu of business functions and routes each tap to the matching screen, query list or
 * report. Each entry is a map holding a display "name" and an "icon" drawable id kept as a string.
 * onCreate fills the shared items list before initViews binds it to the adapter, so every entry is
 * in place before the list first draws. A role check decides whether the plan and summary entries
 * appear or a plan-view entry takes their place. Taps are dispatched by display name, so a name
 * with no matching case in handleMenuAction only shows the "暂未开放" toast.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.querymodule.helper.QueryModuleHelper;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.workflow.action.ApproveAction;
import com.lorsavio.yum.R;
import com.lorsavio.yum.querycreator.YumStrategyListQueryCreator;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.visit.view.YumStoreVisitListActivity;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YumBusinessListActivity extends BaseActivity
{
    /**
     * Shared by the adapter and the click listener, so a row's position is also its index here;
     * entries are only appended, and their order is the on-screen order.
     */
    private List<Map<String, String>> items = new ArrayList<>();

    private void initMenuItems()
    {
        Resources res = getResources();
        String packageName = getPackageName();

        // True exactly when YumVisitUtils.isNotFieldRole() returns false; both the plan entry and
        // the summary-or-view choice below depend on it.
        boolean showLeaderMenu = !YumVisitUtils.isNotFieldRole();

        // 拜访计划
        if (showLeaderMenu)
        {
            Map<String, String> visitSummaryItem = new HashMap<>();
            visitSummaryItem.put("name", "拜访计划");
            // getIdentifier looks the drawable up by name at runtime and returns 0 if none exists;
            // the int is stored as text because the map holds only strings, and convert parses it
            // back.
            visitSummaryItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_cmsb", "drawable", packageName)));
            items.add(visitSummaryItem);
        }

        // 拜访总结
        if (showLeaderMenu)
        {
            // With the same flag as above, a true value gives 拜访计划 then 拜访总结 as the first two
            // rows, and a false value gives only 拜访计划查看 as the first row.
            Map<String, String> workPerformanceItem = new HashMap<>();
            workPerformanceItem.put("name", "拜访总结");
            workPerformanceItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_gtjc", "drawable", packageName)));
            items.add(workPerformanceItem);
        }
        // 拜访计划查询
        else
        {
            Map<String, String> visitPlanQueryItem = new HashMap<>();
            visitPlanQueryItem.put("name", "拜访计划查看");
            visitPlanQueryItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_cmsb", "drawable", packageName)));
            items.add(visitPlanQueryItem);
        }

        // 拜访审批
        Map<String, String> visitApprovalItem = new HashMap<>();
        visitApprovalItem.put("name", "拜访审批");
        visitApprovalItem.put("icon", String.valueOf(res.getIdentifier("storedata_icon_pxjdb", "drawable", packageName)));
        items.add(visitApprovalItem);

        // 统计分析
        Map<String, String> statisticsItem = new HashMap<>();
        statisticsItem.put("name", "统计分析");
        statisticsItem.put("icon", String.valueOf(res.getIdentifier("storedata_icon_mdbfjl", "drawable", packageName)));
        items.add(statisticsItem);

        // 分级管理
        Map<String, String> levelManagementItem = new HashMap<>();
        levelManagementItem.put("name", "分级管理");
        levelManagementItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_kcpd", "drawable", packageName)));
        items.add(levelManagementItem);


        // 产品策略
        Map<String, String> productStrategyItem = new HashMap<>();
        productStrategyItem.put("name", "产品策略");
        productStrategyItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_xxcj", "drawable", packageName)));
        items.add(productStrategyItem);

        // 运营商政策
        Map<String, String> operatorPolicyItem = new HashMap<>();
        operatorPolicyItem.put("name", "运营商政策");
        operatorPolicyItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_hdzd", "drawable", packageName)));
        items.add(operatorPolicyItem);

        // 会员管理
        Map<String, String> memberManagementItem = new HashMap<>();
        memberManagementItem.put("name", "会员管理");
        memberManagementItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_sjwt", "drawable", packageName)));
        items.add(memberManagementItem);

        // 图像识别
        Map<String, String> imageIdentificationItem = new HashMap<>();
        imageIdentificationItem.put("name", "图像识别");
        imageIdentificationItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_hbwh", "drawable", packageName)));
        items.add(imageIdentificationItem);
    }

    private void initViews()
    {
        View frameView = findViewById(R.id.panel_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchLayoutView = findViewById(R.id.panel_search);
        ListView listView = findViewById(R.id.panel_listview);
        View emptyView = findViewById(R.id.panel_emptyview);

        int color = getResources().getColor(R.color.panelbg_gray);
        // 10dp converted to pixels for this screen's density; it is reused as the divider height
        // and as all four list margins.
        int tmpWidth = DensityUtil.dip2px(this, 10.0F);

        frameView.setBackgroundColor(color);
        // Falls back to "业务" when the title field is null or empty.
        topBar.setTitle(TextUtils.isEmpty(title) ? "业务" : title);

        searchLayoutView.setVisibility(View.GONE);

        listView.setEmptyView(emptyView);
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(tmpWidth);
        // The cast requires the list view's parent in the layout to be a FrameLayout; any other
        // parent makes it throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.leftMargin = tmpWidth;
        layoutParams.rightMargin = tmpWidth;
        layoutParams.topMargin = tmpWidth;
        layoutParams.bottomMargin = tmpWidth;
        listView.setLayoutParams(layoutParams);

        topBar.setTopBarClickListener(new ButtonClickListener()
        {
            @Override
            public void leftBtnClick()
            {
                finishSelf();
            }

            @Override
            public void rightBtnClick()
            {

            }
        });

        // The adapter reads the items list itself, so it must be fully built before this point.
        CommonAdapter<Map<String, String>> adapter = new CommonAdapter<Map<String, String>>(this, R.layout.yum_list_item_storedata_query, items)
        {
            @Override
            protected void convert(ViewHolder viewHolder, Map<String, String> item, int position)
            {
                ImageView iconImg = (ImageView) viewHolder.getView(R.id.item_icon);
                viewHolder.setText(R.id.item_name, item.get("name"));
                // Turns the stored string back into the drawable id written by initMenuItems.
                iconImg.setImageResource(DateParser.toInt(item.get("icon")));
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Map<String, String> item = items.get(position);
                // The display name doubles as the action code, so a renamed menu entry must be
                // renamed in the switch too.
                String actionCode = item.get("name");
                handleMenuAction(actionCode);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 处理菜单点击
     */
    private void handleMenuAction(String actionCode)
    {
        if (actionCode == null)
        {
            return;
        }

        // A string switch matches with equals, so only exact display names reach a case.
        switch (actionCode)
        {
            // 提交拜访计划
            case "拜访计划":
            {
                this.startActivity(new Intent(this, YumVisitPlanAddActivity.class));
                break;
            }

            // 查看拜访计划
            case "拜访计划查看":
            {
                openVisitPlanReport();
                break;
            }

            // 拜访总结
            case "拜访总结":
            {
                Intent intent = new Intent(this, YumStoreVisitListActivity.class);
                intent.putExtra("EXTRA_TITLE", "拜访总结");
                startActivity(intent);
                break;
            }

            // 拜访审批
            case "拜访审批":
            {
                ApproveAction.gotoAction(this, "拜访审批");
                break;
            }

            // 统计分析
            case "统计分析":
            {
                Intent intent = new Intent(this, YumStatisticalListActivity.class);
                startActivity(intent);
                break;
            }

            // 产品策略
            case "产品策略":
            {
                YumStrategyListQueryCreator queryCreator = new YumStrategyListQueryCreator();
                // The same query creator serves both menus; type 0 is used here and type 1 for
                // 运营商政策.
                queryCreator.setType(0);
                QueryModuleHelper.openQueryList(this, null, queryCreator);
                break;
            }

            // 运营商政策
            case "运营商政策":
            {
                YumStrategyListQueryCreator queryCreator = new YumStrategyListQueryCreator();
                queryCreator.setType(1);
                QueryModuleHelper.openQueryList(this, null, queryCreator);
                break;
            }

            // 标准展示
            case "标准展示":
            {
                Intent intent = new Intent(this, YumTerminalImageActivity.class);
                startActivity(intent);
                break;
            }

            // Any name without a case, such as 分级管理, 会员管理 or 图像识别, only gets the "not yet open"
            // toast.
            default:
            {
                showToast("暂未开放");
                break;
            }
        }
    }

    /**
     * Chooses a report id and query parameters by role. isBusinessManager is tested first, so it
     * wins even when isNotFieldRole would also be true. If neither is true, only a toast appears.
     */
    private void openVisitPlanReport()
    {
        if (YumVisitUtils.isBusinessManager())
        {
            JSONObject queryParams = new JSONObject();
            queryParams.put("parent_guid", BaseApplication.getCurrentUserId());
            queryParams.put("parent_type", "dsm");
            YumVisitPlanReportActivity.start(this, "1401156194a14e4dbf9e4212075acd23", queryParams);
        }
        else if (YumVisitUtils.isNotFieldRole())
        {
            // 省级查看
            if (DbEditor.INSTANCE.getBoolean("is_province_company", false))
            {
                // The province flag is read with a default of false, so if it was never stored,
                // the leader report in the else branch opens.
                JSONObject queryParams = new JSONObject();
                queryParams.put("parent_guid", BaseApplication.getCurrentUserId());
                YumVisitPlanReportActivity.start(this, "bdbb27fb7ef94d98b27eb51ebb316027", queryParams);
            }
            else
            {
                JSONObject queryParams = new JSONObject();
                queryParams.put("parent_guid", BaseApplication.getCurrentUserId());
                queryParams.put("parent_type", "leader");
                YumVisitPlanReportActivity.start(this, "a4c00d31941247e59f2daf1ed08a754c", queryParams);
            }
        }
        else
        {
            showToast("暂未开放");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain the panel_* ids that initViews looks up.
        setContentView(R.layout.common_querylist_layout2);

        // Items have to exist before initViews binds them to the adapter.
        initMenuItems();
        initViews();
    }
}
