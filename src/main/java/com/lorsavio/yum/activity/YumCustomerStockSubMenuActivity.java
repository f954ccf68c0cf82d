/*
 * Shows a fixed menu of up to three report entries and opens the chosen report in
 * NaviWebViewActivity, with parameters based on the user's role level. onCreate fills menuItems
 * first and only then builds the list, because the adapter is given that same list instance. A tap
 * looks up the item by position, takes its display name and dispatches on that name. The labels
 * written in loadMenuItems and the case labels in dispatchMenuAction must therefore match exactly.
 * Each report branch picks a report identifier and a JSON parameter object from the role level and
 * the center ids kept in DbEditor.
 */
package com.lorsavio.yum.activity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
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

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户库存下级查询菜单页
 * 显示：订单信息、订货逻辑、进销存报表
 */
public class YumCustomerStockSubMenuActivity extends BaseActivity {

    /**
     * Each entry maps "name" to the display label and "icon" to a drawable resource id written as
     * a decimal string. The adapter and the click listener both read this list, so it must be
     * complete before initViews runs.
     */
    private List<Map<String, String>> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        // Must run before initViews, because the adapter is created over menuItems and nothing
        // here calls notifyDataSetChanged afterwards.
        loadMenuItems();
        initViews();
    }

    private void loadMenuItems() {
        Resources res = getResources();
        String pkg = getPackageName();
        // 1. 订单信息
        if (!YumVisitUtils.isNotFieldRole()) {
            // Added only when YumVisitUtils.isNotFieldRole() returns false, so the list has either
            // two or three entries and later positions shift. This is why clicks are resolved by
            // name rather than by index.
            HashMap<String, String> orderInfoItem = new HashMap<String, String>();
            orderInfoItem.put("name", "订单信息");
            // getIdentifier looks the drawable up by name at run time and returns 0 when no such
            // resource exists. The id is stored as a string because the map only holds strings.
            orderInfoItem.put("icon", String.valueOf(res.getIdentifier("storedata_icon_mdbfjl", "drawable", pkg)));
            menuItems.add(orderInfoItem);
        }
        // 2. 订货逻辑
        HashMap<String, String> orderLogicItem = new HashMap<String, String>();
        orderLogicItem.put("name", "订货逻辑");
        orderLogicItem.put("icon", String.valueOf(res.getIdentifier("storedata_icon_pxjdb", "drawable", pkg)));
        menuItems.add(orderLogicItem);

        // 3. 进销存报表
        HashMap<String, String> sellInfoItem = new HashMap<String, String>();
        sellInfoItem.put("name", "进销存报表");
        sellInfoItem.put("icon", String.valueOf(res.getIdentifier("visititem_icon_kcpd", "drawable", pkg)));
        menuItems.add(sellInfoItem);
    }

    private void initViews() {
        final View frameLayout = this.findViewById(R.id.panel_frame);
        TopBar topBar = this.findViewById(R.id.panel_top);
        SearchLayoutView searchLayout = this.findViewById(R.id.panel_search);
        ListView listView = this.findViewById(R.id.panel_listview);
        View emptyLayout = this.findViewById(R.id.panel_emptyview);
        // The same gray fills the frame background and the dividers, so each divider shows as a
        // 10dp strip of background between rows.
        final int gray = getResources().getColor(R.color.panelbg_gray);
        final int marginSize = DensityUtil.dip2px(this, 10.0f);
        frameLayout.setBackgroundColor(gray);

        // title is not declared in this class, so it comes from BaseActivity; this label is used
        // only when nothing has set it.
        if (this.title == null) {
            this.title = "客户周转";
        }
        topBar.setTitle(this.title);
        searchLayout.setVisibility(View.GONE);

        listView.setEmptyView(emptyLayout);
        Drawable drawable = new ColorDrawable(gray);
        listView.setDivider(drawable);
        listView.setDividerHeight(marginSize);
        // The cast requires the list's parent in common_querylist_layout2 to be a FrameLayout. The
        // margins are changed on the existing params object and then set again, so the new margins
        // are applied.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        params.leftMargin = marginSize;
        params.rightMargin = marginSize;
        params.topMargin = marginSize;
        params.bottomMargin = marginSize;
        listView.setLayoutParams(params);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                YumCustomerStockSubMenuActivity.this.finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });

        CommonAdapter<Map<String, String>> adapter = new CommonAdapter<Map<String, String>>(this, R.layout.yum_list_item_storedata_query, menuItems) {
            @Override
            protected void convert(ViewHolder vh, Map<String, String> item, int position) {
                ImageView iconView = (ImageView) vh.getView(R.id.item_icon);
                vh.setText(R.id.item_name, item.get("name"));
                // Turns the stored string back into the resource id written by loadMenuItems.
                iconView.setImageResource(DateParser.parseInt(item.get("icon")));
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match menuItems indexes directly because the list has no header views.
                // A null entry yields an empty name, which falls through to the default case.
                Map<String, String> item = menuItems.get(position);
                String name = item == null ? "" : item.get("name");
                dispatchMenuAction(name);
            }
        });
        listView.setAdapter(adapter);
    }

    private void dispatchMenuAction(String name) {
        if (name == null) {
            return;
        }
        // The role level selects one of four branches in each report: 1, 2, 3, and every other
        // value falls into the last branch. Both center ids default to an empty string when
        // nothing is stored, and that value is sent as it is.
        int roleLevel = YumVisitUtils.getRoleLevel();
        String accountingCenterGuid = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
        String performanceCenterGuid = DbEditor.INSTANCE.getString("yum_performance_centerid", "");

        switch (name) {
            case "订单信息": {
                String url;
                JSONObject json;
                // Level 3 and the fallback branch send identical parameters and differ only in the
                // report identifier.
                if (roleLevel == 1) {
                    json = new JSONObject();
                    json.put("target_type", "1");
                    url = "4e63e28b36e6461eb96cfce69583659f";
                } else if (roleLevel == 2) {
                    json = new JSONObject();
                    json.put("target_type", "2");
                    json.put("target_id", accountingCenterGuid);
                    url = "4e64e28b36e6461eb96cfce69583659f";
                } else if (roleLevel == 3) {
                    json = new JSONObject();
                    json.put("target_type", "5");
                    json.put("parent_target_id", BaseApplication.getUserId_2());
                    url = "4e66e28b36e6461eb96cfce69583659f";
                } else {
                    json = new JSONObject();
                    json.put("target_type", "5");
                    json.put("parent_target_id", BaseApplication.getUserId_2());
                    url = "4e67e28b36e6461eb96cfce69583659f";
                }
                // The boolean flags are passed the same way for all three reports opened from this
                // screen.
                NaviWebViewActivity.startReportWithParamsFull(this, url, "订单信息", json, false, true, false, true, false, true);
                break;
            }
            case "订货逻辑": {
                String url;
                JSONObject json;
                // Here levels 2 and above narrow the scope step by step. Level 2 sends the
                // accounting center; level 3 sends the accounting center as parent and the
                // performance center as target. Any other level sends the performance center as
                // parent and the user id as target.
                if (roleLevel == 1) {
                    json = new JSONObject();
                    json.put("target_type", "1");
                    url = "df395f2f17d7430b8882378a8b9aa936";
                } else if (roleLevel == 2) {
                    json = new JSONObject();
                    json.put("target_type", "2");
                    json.put("target_id", accountingCenterGuid);
                    url = "df396f2f17d7430b8882378a8b9aa936";
                } else if (roleLevel == 3) {
                    json = new JSONObject();
                    json.put("target_type", "3");
                    json.put("parent_target_id", accountingCenterGuid);
                    json.put("target_id", performanceCenterGuid);
                    url = "df397f2f17d7430b8882378a8b9aa936";
                } else {
                    json = new JSONObject();
                    json.put("target_type", "4");
                    json.put("parent_target_id", performanceCenterGuid);
                    json.put("target_id", BaseApplication.getUserId_2());
                    url = "df398f2f17d7430b8882378a8b9aa936";
                }
                NaviWebViewActivity.startReportWithParamsFull(this, url, "订货逻辑", json, false, true, false, true, false, true);
                break;
            }
            case "进销存报表":
                openStockReport(roleLevel, accountingCenterGuid, performanceCenterGuid);
                break;
            // Reached only by a name that matches none of the labels, such as the empty string
            // produced for a null item.
            default:
                showToast("暂未开放");
                break;
        }
    }

    /**
     * Builds the same role-scoped hierarchy as the ordering-logic report but adds emp_id, the
     * current user id, to every branch, then opens the stock report. Example: with role level 3
     * the JSON carries target_type "3", emp_id, parent_target_id set to the accounting center id
     * and target_id set to the performance center id.
     */
    private void openStockReport(int roleLevel, String accountingCenterGuid, String performanceCenterGuid) {
        String url;
        JSONObject json;
        if (roleLevel == 1) {
            json = new JSONObject();
            json.put("target_type", "1");
            json.put("emp_id", BaseApplication.getUserId_2());
            url = "5b20ae48641a414b8c9ee7fd0faf4505";
        } else if (roleLevel == 2) {
            json = new JSONObject();
            json.put("target_type", "2");
            json.put("emp_id", BaseApplication.getUserId_2());
            json.put("target_id", accountingCenterGuid);
            url = "dd308f5f176f4e32a651c7ab0d17fcfb";
        } else if (roleLevel == 3) {
            json = new JSONObject();
            json.put("target_type", "3");
            json.put("emp_id", BaseApplication.getUserId_2());
            json.put("parent_target_id", accountingCenterGuid);
            json.put("target_id", performanceCenterGuid);
            url = "7f051cf351d14dd2b7d80836c9adb2a0";
        } else {
            json = new JSONObject();
            json.put("target_type", "4");
            json.put("emp_id", BaseApplication.getUserId_2());
            json.put("parent_target_id", performanceCenterGuid);
            json.put("target_id", BaseApplication.getUserId_2());
            url = "7f051df351d14dd2b7d80836c9adb2a0";
        }
        NaviWebViewActivity.startReportWithParamsFull(this, url, "进销存报表", json, false, true, false, true, false, true);
    }
}
