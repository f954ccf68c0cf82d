/*
 * Routes a sales-data submenu tap to its destination. menuAction passes the item's action string
 * to gotoAction, whose switch does one of three things: it opens a report web view through
 * gotoReport or a role-specific helper, starts a native activity, or shows a toast. Role name,
 * center ids and token are read from the DbEditor singleton at tap time, so they reflect whatever
 * was stored there last. menuAction always returns null; each destination is started inside
 * gotoAction itself.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.activity.YumCommonStoreListActivity;
import com.lorsavio.yum.activity.YumSaleQuotaActivity;
import com.lorsavio.yum.activity.YumSaleSubmitListActivity;
import com.lorsavio.yum.activity.YumSaleSubmitListActivity2;
import com.lorsavio.yum.activity.YumSalesDataSubMenuActivity;
import com.lorsavio.yum.activity.YumStockInfoActivity;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.vivosw.stock.StockFormY01Activity;
import com.lorsavio.yum.vivosw.stock.StockPageD01Activity;

public class YumSalesDataSubMenuAction extends BaseMenuAction {
    /**
     * Key under which the xsfe and kcxx branches put a fixed title into their Intents.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Key for the click listener that the xlsb branch hands to the store list screen. Because it
     * is passed through putExtra, the listener's type has to be storable in an Intent, as
     * Serializable or Parcelable.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Opens the competitive-product sales query report chosen by the stored role. The first
     * matching check wins, in the order sales staff, supervisor, business manager, non-field.
     * Sales staff and supervisors send their own user id as both ob_guid and emp_guid. Business
     * managers send the stored performance center id as ob_guid. If no check matches, reportGuid
     * stays null and only a toast is shown.
     */
    private void competitiveProductsSaleQuery(BaseActivity activity){
        String reportGuid = null;
        JSONObject params = new JSONObject();
        DbEditor dbEditor = DbEditor.INSTANCE;
        String role = dbEditor.getString("rolesName","");
        if(YumVisitUtils.isSalesStaffRole(role)){
            reportGuid = "c1b53a8dc88e4f24b0c9731ed13581e4";
            params.put("ob_guid", BaseApplication.getUserId_2());
            params.put("emp_guid",BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isSupervisor(role)){
            reportGuid = "9362807f449745f8bfb66b44634e2296";
            params.put("ob_guid", BaseApplication.getUserId_2());
            params.put("emp_guid",BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isBusinessManager(role)){
            reportGuid  = "8b2d3ea8ee924e03ab9a785d44916dcd";
            String perfCenterGuid = dbEditor.getString("yum_performance_centerid","");
            params.put("ob_guid",perfCenterGuid);
            params.put("emp_guid",BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isNotFieldRole(role)){
            String accountingGuid = dbEditor.getString("yum_accounting_centerid","");
            boolean isProvinceCompany = dbEditor.getBoolean("is_province_company", false);

            // Province companies get a separate report with no ob_guid. Others are scoped by the
            // stored accounting center id, which is an empty string when nothing was saved.
            if(isProvinceCompany){
                reportGuid  = "ddbb1ddd34a9463e9a1eacfdaaf77a1e";
            }else{
                reportGuid  = "6f28a920abd041c7abd2d32ac1383560";
                params.put("ob_guid",accountingGuid);
            }
            params.put("emp_guid",BaseApplication.getUserId_2());
        }

        // Null means the role matched none of the four checks, so no report is opened.
        if(reportGuid == null){
            CommonTools.showToast(activity, "用户角色暂未开放");
        }else{
            NaviWebViewActivity.startReportWithParams(activity,reportGuid,"竞品销量查询",params,false,true,false, true, false);
        }
    }

    /**
     * Opens the competitive-product sales entry web page. The relative URL carries tenant, user
     * id, user name, stored token and role as query parameters, and ends with a hash route.
     * Supervisors get an extra role=supervise parameter ahead of the others.
     */
    private void competitiveProductsSaleReport(BaseActivity activity){
        DbEditor dbEditor = DbEditor.INSTANCE;
        String role = dbEditor.getString("rolesName","");
        String url;
        if(YumVisitUtils.isSupervisor(role)){
            url = "pssing-biz/competing-sale/index.html/" + "?role=supervise" + "&tenantId=" + BaseApplication.getTenantId() + "&submitEmpGuid=" + BaseApplication.getUserId_2()+ "&submitEmpName="+BaseApplication.getUserName() + "&token=" + dbEditor.getString("token","") + "&position=" + role + "#/sale-report-yd";
        }else{
            url = "pssing-biz/competing-sale/index.html/" + "?tenantId=" + BaseApplication.getTenantId() + "&submitEmpGuid=" + BaseApplication.getUserId_2()+ "&submitEmpName="+BaseApplication.getUserName() + "&token=" + dbEditor.getString("token","") + "&position=" + role + "#/sale-report-yd";
        }
        // joinUrl prefixes the relative path with the cloud base URL, read at call time.
        NaviWebViewActivity.startWebPageInterceptInvalid(activity, StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(),url),"竞品销量上报",null,false,true,false, true);
    }
    /**
     * Shared launcher for the plain report items. A null params is replaced by a fresh object, and
     * emp_id is always set to the current user id. Callers that already put emp_id (jczxl, jxxsmx)
     * therefore just get the same value written again.
     */
    private void gotoReport(BaseActivity activity, String title, String reportGuid, JSONObject params){
        if(params == null){
            params = new JSONObject();
        }
        params.put("emp_id", BaseApplication.getUserId_2());
        NaviWebViewActivity.startReportWithParamsFull(activity,reportGuid,title,params, false, true, false, true, false, true);
    }
    /**
     * A null action returns at once, because a switch on a null String throws
     * NullPointerException. Actions with no matching case fall to default and do nothing.
     */
    protected void gotoAction(String action, BaseActivity activity) {
        if(action == null){
            return;
        }
        switch (action){
            case "yum_submenu_hszxtb":
                gotoReport(activity,"核算中心同比","2234bc6dd6df460ab6e15f6c49b72063",null);
                break;
            case "yum_submenu_yjzxtb":
                // Scoped by the stored accounting center id; if none is stored, an empty string is
                // sent.
                JSONObject acctgCenterParams = new JSONObject();
                acctgCenterParams.put("acctg_center_id",DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
                gotoReport(activity,"业绩中心同比","270b6308479d4987833d48da7dd28f50",acctgCenterParams);
                break;
            case "yum_submenu_ddxltb":
                JSONObject perfCenterParams = new JSONObject();
                perfCenterParams.put("perf_center_id",DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
                gotoReport(activity,"督导总销量同比","eb835e21f4294dfe8e53a905022b724e",perfCenterParams);
                break;
            case "yum_submenu_jczxl":
                JSONObject totalSalesParams = new JSONObject();
                totalSalesParams.put("emp_id", BaseApplication.getUserId_2());
                // Start and end dates come from DateUtil's defaults, computed at tap time.
                totalSalesParams.put("start_date", DateUtil.getDefaultStartDate());
                totalSalesParams.put("end_date",DateUtil.getDefaultEndDate());
                gotoReport(activity,"基层总销量","adc45efe093148adb8dc2aa54631d394",totalSalesParams);
                break;
            case "yum_submenu_xjxlcx":
                CommonTools.showToast(activity, "暂未开放");
                break;
            case "yum_submenu_jxxsmx":
                JSONObject modelSalesParams = new JSONObject();
                modelSalesParams.put("emp_id", BaseApplication.getUserId_2());
                modelSalesParams.put("start_date", DateUtil.getDefaultStartDate());
                modelSalesParams.put("end_date",DateUtil.getDefaultEndDate());
                gotoReport(activity,"机型销售明细","7fa1c2bba18d4b21996933dd774b29b7",modelSalesParams);
                break;
            case "yum_submenu_gdxsmx":
                gotoReport(activity,"管道销售明细","262108b65f544221bd6cb603b8b09cad",null);
                break;
            case "yum_submenu_xlsb":
                // The store list screen receives a fresh listener from the submenu activity as an
                // extra, and that listener decides what choosing a store does.
                YumSalesDataSubMenuActivity.YumSaleSubmitActionClickListener clickListener = new YumSalesDataSubMenuActivity.YumSaleSubmitActionClickListener();
                Intent intent = new Intent(activity, YumCommonStoreListActivity.class);
                intent.putExtra(EXTRA_DATA, clickListener);
                activity.startActivity(intent);
                break;
            case "yum_submenu_ysbcx":
                activity.startActivity(new Intent(activity, YumSaleSubmitListActivity.class));
                break;
            case "yum_submenu_cmcx":
                activity.startActivity(new Intent(activity, YumSaleSubmitListActivity2.class));
                break;
            case "yum_submenu_jpxlsb":
                competitiveProductsSaleReport(activity);
                break;
            case "yum_submenu_jpxlcx":
                competitiveProductsSaleQuery(activity);
                break;
            case "yum_submenu_xsfe":
                Intent quotaIntent = new Intent(activity, YumSaleQuotaActivity.class);
                quotaIntent.putExtra(EXTRA_TITLE,"销售份额");
                activity.startActivity(quotaIntent);
                break;
            case "yum_submenu_kcxx":
                Intent stockInfoIntent = new Intent(activity, YumStockInfoActivity.class);
                stockInfoIntent.putExtra(EXTRA_TITLE,"库存信息");
                activity.startActivity(stockInfoIntent);
                break;
            case "yum_stock_updownlevel":
                // Unlike the other role-based branches, this one compares the raw role text for
                // exact equality instead of using YumVisitUtils. It also passes the stored
                // userGuid as empId, not getUserId_2.
                String rolesName = DbEditor.INSTANCE.getString("rolesName","");
                String empId = DbEditor.INSTANCE.getString("userGuid", "");
                if(rolesName!=null && rolesName.equals("督导")){
                    Intent supervisorIntent = new Intent(activity, StockPageD01Activity.class);
                    supervisorIntent.putExtra("empId", empId);
                    activity.startActivity(supervisorIntent);
                }else if(rolesName!=null && rolesName.equals("业务代表")){
                    Intent salesRepIntent = new Intent(activity, StockFormY01Activity.class);
                    salesRepIntent.putExtra("empId", empId);
                    activity.startActivity(salesRepIntent);

                }else{
                    CommonTools.showToast(activity, "用户角色暂未开放");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // menuItem must be non-null, since its action string is read here. The null return means
        // no Intent is handed back to the caller.
        gotoAction(menuItem.getAction(), baseActivity);
        return null;
    }
}
