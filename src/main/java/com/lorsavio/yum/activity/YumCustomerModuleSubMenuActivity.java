/*
 * Routes taps in the customer-module submenu to their screens and keeps badge counts on three menu
 * entries current. onMenuItemClick picks a destination by the item's title and falls back to the
 * selected menu's children, matched by action. onResume refreshes the counts each time the screen
 * comes back to the front: the visit-plan badge from a stored flag, and the unreported-store and
 * visit-check badges from network calls. Each refresh writes a "count" value into the shared menu
 * maps (menuByCode or menuMaps), then calls adapter.notifyDataSetChanged so the list redraws.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.action.YumVisitSummaryListAction;
import com.lorsavio.yum.activity.priceadjust.PriceAdjustMainActivity;
import com.lorsavio.yum.activity.shop.ShopSalesListActivity;
import com.lorsavio.yum.activity.store.StoreSalesReportListActivity;
import com.lorsavio.yum.bean.CountBean;
import com.lorsavio.yum.visit.view.YumStoreVisitListActivity;

import java.util.Map;

public class YumCustomerModuleSubMenuActivity extends AbstractSubMenuActivity {

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    @Override
    protected void onMenuItemClick(String action,String title,int position){
        // Dispatch is keyed on the display title, so a title with no case below falls through to
        // the action lookup in default; a null title does nothing.
        if(title==null){
            return;
        }
        switch (title) {
            case "拜访计划": {
                Intent planAddIntent = new Intent(this, YumVisitPlanAddActivity.class);
                startActivity(planAddIntent);
                break;
            }
            case "客户拜访": {
                Intent visitIntent = new Intent(this,YumStoreVisitListActivity.class);
                visitIntent.putExtra("EXTRA_TITLE","客户拜访");
                startActivity(visitIntent);
                break;
            }
            case "拜访总结": {
                YumVisitSummaryListAction.gotoAction(this);
                break;
            }
            case "拜访检核":{
                Intent checkIntent=new Intent(this,YumCheckActivity.class);
                startActivity(checkIntent);
                break;
            }
            case "客户订单查询":{
                Intent orderIntent=new Intent(this,YumCustomerListActivity.class);
                orderIntent.putExtra("EXTRA_TITLE","客户订单查询");
                startActivity(orderIntent);
                break;
            }
            // This entry and the next only show a "暂未开放" toast and open no screen.
            case "客户库存": {

                CommonTools.showToast(this,"暂未开放");

                break;
            }
            case "库存状态": {
                CommonTools.showToast(this,"暂未开放");
                break;
            }
            case "数据查询":
                Intent intent = new Intent(this, YumStoreDataQueryActivity.class);
                startActivity(intent);
                break;

            case "管道库存":
                // The report is opened by the fixed id string, and the current user's id is passed
                // to it as emp_id.
                JSONObject object = new JSONObject();
                object.put("emp_id", BaseApplication.getUserId_2());
                NaviWebViewActivity.startReportWithWatermark(this, "858727c79aa64b249ccac36b29e70cd0", "管道库存", object, false, true, false, true, false, true);
                break;

            case "传统门店数据上报":
                Intent intentDistributeOrder = new Intent(this, ShopSalesListActivity.class);
                startActivity(intentDistributeOrder);
                break;
            case "专卖店数据上报":
                Intent storeOrder = new Intent(this, StoreSalesReportListActivity.class);
                startActivity(storeOrder);
                break;

            case "售点拜访情况统计表":
                // The three statistics entries all open TrainWebViewAcitivity2 and differ only in
                // the fromType extra passed to it: 3, 4 or 5.
                Intent intentDistributePointVisit = new Intent(this, TrainWebViewAcitivity2.class);
                intentDistributePointVisit.putExtra("fromType", 3);
                startActivity(intentDistributePointVisit);
                break;

            case "传统门店销量统计":
                Intent intentDistributeSaleCount = new Intent(this, TrainWebViewAcitivity2.class);
                intentDistributeSaleCount.putExtra("fromType",4);
                startActivity(intentDistributeSaleCount);
                break;

            case "专卖店销量统计":
                Intent intentZMDSaleCount = new Intent(this, TrainWebViewAcitivity2.class);
                intentZMDSaleCount.putExtra("fromType",5);
                startActivity(intentZMDSaleCount);
                break;
            case "阵地形象":
                CommonFormActivity.startForm(this, "阵地形象", "f53a5163c8cb4365bbfaf150ae13a274");
                break;

            case "调价盘点": {
                Intent priceAdjustIntent = new Intent(this, PriceAdjustMainActivity.class);
                startActivity(priceAdjustIntent);
                break;
            }

            case "临时信用额度申请":
                // The page URL is the saved base_webview_url preference plus a fixed subpage
                // route. With no saved preference the default is "", so the URL is just
                // "subpage.html#/creditLimitApply?type=1".
                String url = PrefUtils.getString(this, "base_webview_url", "") + "subpage.html#/creditLimitApply?type=1";

                NaviWebViewActivity.startPriceAdjustPage(this, url, "", false, true, false, "", false, true, false, "", true, "", "");
                break;
            default:
                // Unmatched titles open a nested submenu: each child of selectedMenu whose action
                // equals the clicked action starts YumSubMenuActivity, with that child's name as
                // the title and the MenuItem itself as MENU_DATA. A selected menu with no children
                // shows the not-yet-open toast instead.
                if(selectedMenu.getChildren()!=null){
                    for (MenuItem item:selectedMenu.getChildren()){
                        if(action.equals(item.getAction())){
                            Intent nextIntent=new Intent(this,YumSubMenuActivity.class);
                            nextIntent.putExtra("EXTRA_TITLE",item.getName());
                            nextIntent.putExtra("MENU_DATA",item);
                            startActivity(nextIntent);
                        }
                    }
                }else{
                    CommonTools.showToast(this,"暂未开放");
                }
                break;
        }
    }

    /**
     * 刷新拜访计划任务数
     */
    private void refreshVisitPlanCount() {
        // The badge comes from the locally stored visitplan_approved_result flag, not from the
        // network: true shows 1, and false or unset shows 0. If there is no menu entry coded
        // yum_submenu_visit_plan, nothing is written.
        Map<String, String> planMenu = this.menuByCode.get("yum_submenu_visit_plan");
        if (planMenu == null) {
            return;
        }
        boolean isApproved = DbEditor.INSTANCE.getBoolean("visitplan_approved_result", false);
        planMenu.put("count", String.valueOf(isApproved ? 1 : 0));
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新门店数据上报的未上报数量
     */
    private void refreshShopSalesReportCount(){
        NetResultParser netRtParser = new NetResultParser(this);
        netRtParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultObj) {
                // Only a non-empty body is written. The raw response string becomes the badge text
                // of every menu map whose code is shop_sales_report. A failure reaches the empty
                // fail callback below, so the previous badge stays.
                if(!TextUtils.isEmpty(resultObj)) {
                    for (Map<String, String> map : menuMaps) {
                        if (TextUtils.equals(map.get("code"), "shop_sales_report")) {
                            map.put("count", resultObj);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        netRtParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String msg, String code) {
            }
        });
        // Unlike the visit-check request, this one goes through execCloudInterfaceVivoSw, with the
        // queryUnReportStore path given alongside documentCountUrl.
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(documentCountUrl,"/jsbs-vmsg/competingsale/queryUnReportStore",false,netRtParser);

    }


    /**
     * 刷新拜访检核的待检核数量
     */
    private void refreshVisitCheckCount(){
        NetResultParser netRtParser = new NetResultParser(this);
        // The parser gets two success handlers. This one stores the body as the badge text as it
        // is. The one set with setSuccessNewCallback parses the body into CountBean and stores its
        // count.
        netRtParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultObj) {
                if(!TextUtils.isEmpty(resultObj)) {
                    for (Map<String, String> map : menuMaps) {
                        if (TextUtils.equals(map.get("code"), "visit_check")) {
                            map.put("count", resultObj);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        });
        netRtParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultObj) {
                if(!TextUtils.isEmpty(resultObj)) {
                    for (Map<String, String> map : menuMaps) {
                        if (TextUtils.equals(map.get("code"), "visit_check")) {
                            // For example, a body that parses to a CountBean whose getCount
                            // returns 4 sets the badge to "4". Because of the break, only the
                            // first map coded visit_check is updated.
                            CountBean countBean=JSON.parseObject(resultObj,CountBean.class);
                            String count=""+countBean.getCount();
                            map.put("count", count);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        });

        netRtParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String msg, String code) {
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl,"/jsbs-vmsg/sfa-visit/content/check/getCount",null,netRtParser,false);

    }

    @Override
    protected void onResume() {
        // super.onResume runs first, then all three badges refresh, so counts changed in a screen
        // opened from this menu show once the user comes back.
        super.onResume();
        refreshVisitPlanCount();
        refreshShopSalesReportCount();
        refreshVisitCheckCount();
    }
}
