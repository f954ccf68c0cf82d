/*
 * Dispatches the customer-module sub-menu. Each action id opens a native activity, a report or web
 * page, a common form, or shows a toast. menuAction reads the item's action and passes it to
 * gotoAction, which does all the navigation. Three entries share TrainWebViewAcitivity2 and differ
 * only by their fromType extra.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.activity.YumCheckActivity;
import com.lorsavio.yum.activity.YumCustomerListActivity;
import com.lorsavio.yum.activity.YumStoreDataQueryActivity;
import com.lorsavio.yum.activity.YumVisitPlanAddActivity;
import com.lorsavio.yum.activity.priceadjust.PriceAdjustMainActivity;
import com.lorsavio.yum.activity.shop.ShopSalesListActivity;
import com.lorsavio.yum.activity.store.StoreSalesReportListActivity;
import com.lorsavio.yum.visit.view.YumStoreVisitListActivity;

/**
 * 客户模块子菜单Action
 */
public class YumCustomerSubMenuAction extends MenuAction {
    /**
     * This is the extra key for the screen title; here only the visit list and the order query
     * screens receive a title this way.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * A null command returns silently; any id not listed reaches default and shows a toast.
     */
    protected void gotoAction(String command, BaseActivity activity) {
        if (command == null)
            return;

        switch (command) {
            case "yum_submenu_customer_visit": {
                Intent intent = new Intent(activity, YumStoreVisitListActivity.class);
                intent.putExtra(EXTRA_TITLE, "客户拜访");
                activity.startActivity(intent);

                break;
            }
            case "yum_submenu_visit_plan":
                // Visit planning starts with no extras, so it receives no title from this class.
                activity.startActivity(new Intent(activity, YumVisitPlanAddActivity.class));
                break;
            case "yum_submenu_visit_summary":
                // Visit summary navigation is delegated to the static method of
                // YumVisitSummaryListAction rather than built here.
                YumVisitSummaryListAction.gotoAction(activity);
                break;
            case "yum_submenu_order_query":{
                Intent intent = new Intent(activity, YumCustomerListActivity.class);
                intent.putExtra(EXTRA_TITLE, "客户订单查询");
                activity.startActivity(intent);
                break;
            }
            case "yum_submenu_pip_stock":{
            	// The report is opened by a fixed identifier with the current employee id as its
            	// emp_id parameter; the six boolean flags are passed unchanged on every call.
            	String reportId = "858727c79aa64b249ccac36b29e70cd0";
            	String title = "管道库存";
            	JSONObject v = new JSONObject();
            	v.put("emp_id", BaseApplication.getEmpId());
            	NaviWebViewActivity.startReportWithParamsFull(activity, reportId, title, v, false, true, false, true, false, true);
            	break;
            }
            case "yum_submenu_customer_stock":{
            	// This shows the same toast as the default branch, as does
            	// yum_submenu_stock_status below.
            	CommonTools.showToast(activity, "暂未开放");
            	break;
            }
            case "yum_submenu_battlefield_image": {
            	// Opens the common form by its title and a fixed form identifier string, with no
            	// prefilled values.
            	CommonFormActivity.openCommonForm(activity, "阵地形象", "f53a5163c8cb4365bbfaf150ae13a274");
                break;
            }
            case "yum_submenu_stock_status": {
                CommonTools.showToast(activity, "暂未开放");
                break;
            }
            case "yum_submenu_dataquery":
            {
            	activity.startActivity(new Intent(activity, YumStoreDataQueryActivity.class));
            	break;
            }
            case "store_visit_sum":{
            	Intent acIntent = new Intent(activity, TrainWebViewAcitivity2.class);
                // The fromType value selects the page inside TrainWebViewAcitivity2: 3 for
                // store_visit_sum, 4 for shop_sales_statistics and 5 for
                // exclusive_shop_sales_statistics.
                acIntent.putExtra("fromType", 3);
                activity.startActivity(acIntent);
            	break;
            }
            case "shop_sales_report":{
            	activity.startActivity(new Intent(activity, ShopSalesListActivity.class));
            	break;
            }
            case "exclusive_shop_sales_report":
            {
            	activity.startActivity(new Intent(activity, StoreSalesReportListActivity.class));
            	break;
            }
            case "shop_sales_statistics":{
            	Intent acIntent = new Intent(activity, TrainWebViewAcitivity2.class);
                acIntent.putExtra("fromType", 4);
                activity.startActivity(acIntent);
            	break;
            }
            case "exclusive_shop_sales_statistics":{
            	Intent acIntent = new Intent(activity, TrainWebViewAcitivity2.class);
                acIntent.putExtra("fromType", 5);
                activity.startActivity(acIntent);
            	break;
            }
            case "price_adjustment":
            {
            	activity.startActivity(new Intent(activity, PriceAdjustMainActivity.class));
            	break;
            }
            case "visit_check":{
            	activity.startActivity(new Intent(activity, YumCheckActivity.class));
            	break;
            }
            case "temp_credit_apply":{//临时授信申请
            	// The path is appended with no separator, so the stored base must end with "/".
            	// For example, a base of "base/" gives
            	// "base/subpage.html#/creditLimitApply?type=1", while a missing preference leaves
            	// only the relative path.
            	String baseUrl = PrefUtils.getString(activity, "base_webview_url", "");
                String url = baseUrl + "subpage.html#/creditLimitApply?type=1";
                NaviWebViewActivity.startPriceAdjustPage(activity, url, "", false, true, false, "", false,
                        true, false, "", true, "", "");
                break;
            }
            default:{
            	// Unknown ids get the same toast as the not-yet-available entries, so a mistyped
            	// action looks like a feature that is not yet available.
            	CommonTools.showToast(activity, "暂未开放");
            	break;
            }
        }
    }
    
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        // Returns null in every case, because gotoAction has already started any screen or shown
        // any toast.
        String command = item.getAction();
        gotoAction(command, activity);
        return null;
    }
}
