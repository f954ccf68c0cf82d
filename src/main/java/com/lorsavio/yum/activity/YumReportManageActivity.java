/*
 * Builds a role-dependent menu of web reports and opens the tapped one in NaviWebViewActivity.
 * loadMenuItems reads the stored role name and fills menuItems with maps holding "name", "icon"
 * and "url". initViews styles the list, binds it to that same menuItems list and launches the URL
 * of the tapped row. Each URL is made by buildReportUrl, which appends the tenant and employee ids
 * as query parameters.
 */
package com.lorsavio.yum.activity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumVisitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表管理
 */

public class YumReportManageActivity extends BaseActivity {

    /**
     * Title from the launching intent. initViews falls back to "报表管理" when it is null or empty.
     */
    private String pageTitle;

    /**
     * Backs both the adapter and the click handler, so list positions index straight into it.
     */
    private List<Map<String, String>> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        pageTitle = getIntent().getStringExtra("EXTRA_TITLE");
        loadMenuItems();
        initViews();
    }

    /**
     * reportPath must already end in "?…&" so the ids join the existing query. For example, path
     * "/x/index.html?guid=G&" gives base + "/x/index.html?guid=G&tenant_id=T&emp_guid=U".
     */
    private String buildReportUrl(String reportPath) {
        return BaseApplication.getCloudBaseUrl() +
                reportPath +
                "tenant_id=" + BaseApplication.getTenantId() +
                "&emp_guid=" + BaseApplication.getUserId_2();
    }

    /**
     * Adds at most three entries. The sales entry is always added, and the stock and model-share
     * entries only when the role is supervisor or sales staff. The role comes from the stored
     * "rolesName", which is empty if unset.
     */
    private void loadMenuItems() {
        // 销售相关
        {
            String rolename = DbEditor.INSTANCE.getString("rolesName", "");
            Resources r = getResources();
            String pkgName = this.getPackageName();
            Map<String, String> itemMap = new HashMap<>();
            // The icon is stored as the decimal string of a resource id. Resources.getIdentifier
            // returns 0 when no drawable of that name exists.
            itemMap.put("icon", String.valueOf(r.getIdentifier("report_manage_sales", "drawable", pkgName)));
            // The order of checks matters: a role that passes isNotFieldRole gets the first report
            // even if it would also pass isSupervisor.
            if (YumVisitUtils.isNotFieldRole(rolename)) {
                itemMap.put("name", "督导累计销量");
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=6664A8A79C9043CBBB01A3BE968EBD6G&");
                itemMap.put("url", url);
            } else if (YumVisitUtils.isSupervisor(rolename)) {
                itemMap.put("name", "基层累计销量");
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=5044A8A79C9043CBBB01A3BE968EB3DE&");
                itemMap.put("url", url);
            } else {
                itemMap.put("name", "门店销量");
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=787D0E382E8EC7C9E050840A0639264D&");
                itemMap.put("url", url);
            }
            menuItems.add(itemMap);
        }

        // 库存情况
        {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("name", "库存情况");

            String rolename = DbEditor.INSTANCE.getString("rolesName", "");
            Resources r = getResources();
            String pkgName = this.getPackageName();
            itemMap.put("icon", String.valueOf(r.getIdentifier("report_manage_sales", "drawable", pkgName)));

            // A role that is neither supervisor nor sales staff gets no stock entry, because the
            // map is built but never added.
            if (YumVisitUtils.isSupervisor(rolename)) {
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=BF77982915DA4F06B254C12DCDF1499A&");
                itemMap.put("url", url);

                menuItems.add(itemMap);
            } else if (YumVisitUtils.isSalesStaffRole(rolename)) {
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=BD840280428946CFBC3EF5DF50E65BFC&");
                itemMap.put("url", url);

                menuItems.add(itemMap);
            }
        }

        // 机型占比
        {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("name", "机型占比");
            String rolename = DbEditor.INSTANCE.getString("rolesName", "");
            Resources r = getResources();
            String pkgName = this.getPackageName();
            itemMap.put("icon", String.valueOf(r.getIdentifier("report_manage_sales", "drawable", pkgName)));

            if (YumVisitUtils.isSupervisor(rolename)) {
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=3bb8c15b25df4353931247c21cdc0221&");
                itemMap.put("url", url);
                menuItems.add(itemMap);
            } else if (YumVisitUtils.isSalesStaffRole(rolename)) {
                String url = buildReportUrl("/data-service/m-report-page/index.html?guid=f2796d68b5f944d984d40fad855bb793&");
                itemMap.put("url", url);
                menuItems.add(itemMap);
            }
        }
    }

    private void initViews() {
        View frameLayout = findViewById(R.id.panel_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchView = findViewById(R.id.panel_search);
        ListView lv = findViewById(R.id.panel_listview);
        View emptyView = findViewById(R.id.panel_emptyview);

        int bgColor = getResources().getColor(R.color.panelbg_gray);
        // The 10dp value serves as both the divider height and the list margins. The divider uses
        // the background colour, so rows appear as separate blocks.
        int sectionMargin = DensityUtil.dpToPx(this, 10.0F);

        frameLayout.setBackgroundColor(bgColor);
        topBar.setTitle(TextUtils.isEmpty(pageTitle) ? "报表管理" : pageTitle);
        searchView.setVisibility(View.GONE);
        lv.setEmptyView(emptyView);
        lv.setDivider(new ColorDrawable(bgColor));
        lv.setDividerHeight(sectionMargin);
        // The cast requires the ListView's parent in the layout to be a FrameLayout; any other
        // parent throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lv.getLayoutParams();
        lp.leftMargin = sectionMargin;
        lp.rightMargin = sectionMargin;
        lp.topMargin = sectionMargin;
        lp.bottomMargin = sectionMargin;
        lv.setLayoutParams(lp);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });

        com.zhy.adapter.abslistview.CommonAdapter<Map<String, String>> adapter = new com.zhy.adapter.abslistview.CommonAdapter<Map<String, String>>(this, R.layout.yum_list_item_storedata_query, menuItems) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, Map<String, String> data, int position) {
                ImageView icon = (ImageView) holder.getView(R.id.item_icon);
                holder.setText(R.id.item_name ,data.get("name"));
                // Turns the stored id string back into a drawable resource for the row icon.
                icon.setImageResource(DateParser.getDrawableResId(data.get("icon")));
            }
        };

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps directly to menuItems because the adapter is backed by
                // that list and the ListView has no header views.
                String url = menuItems.get(position).get("url");
                String name = menuItems.get(position).get("name");
                NaviWebViewActivity.startWebPage(YumReportManageActivity.this, url, name, true, false, false);
            }
        });

        lv.setAdapter(adapter);
    }

}
