/*
 * Routes taps on the sales-data sub-menu by display name: each entry opens a web report through
 * NaviWebViewActivity, starts a native screen, or shows a toast. Report parameters come from the
 * current user id in BaseApplication and from values cached in DbEditor, such as the role name and
 * the accounting or performance centre id. On each resume, two list queries write a row count into
 * the sales-share and stock-info entries of the inherited menuByCode maps and refresh the
 * inherited adapter. Names that match no case open a nested sub-menu for the selected menu's
 * matching children.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.activity.salesreport.YumNewSaleSubmitActivity;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.vivosw.stock.StockFormY01Activity;
import com.lorsavio.yum.vivosw.stock.StockPageD01Activity;

import java.util.List;
import java.util.Map;

/**
 * The fields selectedMenu, menuByCode and adapter are not declared here, so they come from
 * AbstractSubMenuActivity.
 */
public class YumSalesDataSubMenuActivity extends AbstractSubMenuActivity {
    @Override
    protected void onMenuItemClick(String action, String name, int position) {
        // Returning early on a null name avoids the NullPointerException a switch on a null String
        // would throw.
        if(name==null){
            return;
        }

        // Cases compare the display name exactly; any other name reaches default, where the action
        // string is used instead.
        switch (name){
            case "机型销售明细":{
                // The emp_id put here is set again, to the same value, by openNaviReport.
                JSONObject param=new JSONObject();
                param.put("emp_id",BaseApplication.getUserId_2());
                param.put("start_date",DateUtil.getStartDate());
                param.put("end_date",DateUtil.getEndDate());
                openNaviReport("机型销售明细","7fa1c2bba18d4b21996933dd774b29b7",param);
                break;
            }
            case "基层总销量":{
                JSONObject param=new JSONObject();
                param.put("emp_id",BaseApplication.getUserId_2());
                param.put("start_date",DateUtil.getStartDate());
                param.put("end_date",DateUtil.getEndDate());
                openNaviReport("基层总销量","adc45efe093148adb8dc2aa54631d394",param);
                break;
            }
            case "管道销售明细":{
                // A null param lets openNaviReport create the object, so this report receives only
                // emp_id.
                openNaviReport("管道销售明细","262108b65f544221bd6cb603b8b09cad",null);
                break;
            }
            case "业绩中心同比":{
                JSONObject param=new JSONObject();
                // An uncached centre id defaults to an empty string, so the report gets an empty
                // value rather than no key.
                String accountingCenterId = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
                param.put("acctg_center_id",accountingCenterId);
                openNaviReport("业绩中心同比","270b6308479d4987833d48da7dd28f50",param);
                break;
            }
            case "下级销量查询":{
                CommonTools.showToast(this,"暂未开放");
                break;
            }
            case "核算中心同比":{
                openNaviReport("核算中心同比","2234bc6dd6df460ab6e15f6c49b72063",null);
                break;
            }
            case "督导总销量同比":{
                JSONObject param = new JSONObject();
                String performanceCenterId = DbEditor.INSTANCE.getString("yum_performance_centerid", "");
                param.put("perf_center_id",performanceCenterId);
                openNaviReport("督导总销量同比","eb835e21f4294dfe8e53a905022b724e",param);
                break;
            }
            case "销量上报":{
                // The listener travels to the store list as EXTRA_DATA and opens the sale-submit
                // form for whichever store is picked there.
                YumSaleSubmitActionClickListener saleSubmitAction = new YumSaleSubmitActionClickListener();
                Intent intent = new Intent(this, YumCommonStoreListActivity.class);
                intent.putExtra("EXTRA_DATA", saleSubmitAction);
                startActivity(intent);
                break;
            }
            case "已上报查询":{
                Intent intent = new Intent(this, YumSaleSubmitListActivity.class);
                startActivity(intent);
                break;
            }
            case "串码查询":{
                Intent intent = new Intent(this, YumSaleSubmitListActivity2.class);
                startActivity(intent);
                break;
            }
            case "竞品销量上报":{
                openCompetitorSalesReport();
                break;
            }
            case "竞品销量查询":{
                openCompetitorSalesQuery();
                break;
            }
            case "销售份额":{
                Intent intent = new Intent(this, YumSaleQuotaActivity.class);
                intent.putExtra("EXTRA_TITLE", "销售份额");
                startActivity(intent);
                break;
            }
            case "库存上下限报表":{

                // Only these two exact role strings get a screen; any other role, including an
                // uncached empty one, gets a toast.
                String roleName = DbEditor.INSTANCE.getString("rolesName", "");
                String empId = DbEditor.INSTANCE.getString("userGuid", "");
                if(roleName != null && roleName.equals("督导")){
                    Intent intent = new Intent(this, StockPageD01Activity.class);
                    intent.putExtra("empId", empId);
                    startActivity(intent);
                }else if(roleName != null && roleName.equals("业务代表")){
                    Intent intent = new Intent(this, StockFormY01Activity.class);
                    intent.putExtra("empId", empId);
                    startActivity(intent);
                }else {
                    CommonTools.showToast(this,"用户角色暂未开放");
                }
                break;
            }
            case "库存信息":{
                Intent intent = new Intent(this, YumStockInfoActivity.class);
                intent.putExtra("EXTRA_TITLE", "库存信息");
                startActivity(intent);
                break;
            }
            default:{
                // If the selected menu has children, every child whose action equals the clicked
                // action starts its own YumSubMenuActivity, and no match does nothing; a menu
                // without children shows a toast.
                MenuItem menu = selectedMenu;
                if(menu.getChildren()!=null){
                    List<MenuItem> childList = selectedMenu.getChildren();
                    for(MenuItem child:childList){
                        if (action.equals(child.getAction())) {
                            Intent intent = new Intent(this, YumSubMenuActivity.class);
                            intent.putExtra("EXTRA_TITLE", child.getName());
                            intent.putExtra("MENU_DATA", child);
                            startActivity(intent);
                        }
                    }
                }else{
                    CommonTools.showToast(this,"暂未开放");
                }
            }
        }
    }

    /**
     * The first YumVisitUtils role check that matches picks the report code and the source of
     * ob_guid: the user id for sales staff and supervisors, the performance centre id for business
     * managers, the accounting centre id for non-field roles. A role matching none leaves code
     * null and ends with a toast.
     */
    private void openCompetitorSalesQuery() {
        JSONObject param = new JSONObject();
        String rolesName = DbEditor.INSTANCE.getString("rolesName","");
        String code = null;
        if(YumVisitUtils.isSalesStaffRole(rolesName)){
            param.put("ob_guid", BaseApplication.getUserId_2());
            param.put("emp_guid",BaseApplication.getUserId_2());
            code = "c1b53a8dc88e4f24b0c9731ed13581e4";
        } else if(YumVisitUtils.isSupervisor(rolesName)){
            param.put("ob_guid", BaseApplication.getUserId_2());
            param.put("emp_guid",BaseApplication.getUserId_2());
            code = "9362807f449745f8bfb66b44634e2296";
        } else if(YumVisitUtils.isBusinessManager(rolesName)){
            String ob_guid = DbEditor.INSTANCE.getString("yum_performance_centerid", "");
            param.put("ob_guid", ob_guid);
            param.put("emp_guid", BaseApplication.getUserId_2());
            code = "8b2d3ea8ee924e03ab9a785d44916dcd";
        } else if(YumVisitUtils.isNotFieldRole(rolesName)){
            String ob_guid = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
            // Example: a non-field user flagged is_province_company sends only emp_guid; otherwise
            // ob_guid carries the accounting centre id read above.
            if(DbEditor.INSTANCE.getBoolean("is_province_company", false)){
                // province companies query without an ob_guid
                code = "ddbb1ddd34a9463e9a1eacfdaaf77a1e";
            }else{
                param.put("ob_guid", ob_guid);
                code = "6f28a920abd041c7abd2d32ac1383560";
            }
            param.put("emp_guid", BaseApplication.getUserId_2());
        }
        if(code == null){
            showToast("暂不支持");
            return;
        }

        NaviWebViewActivity.startReportWithParams(this,code,"竞品销量查询",param,
                false,true,false,true,false);
    }

    /**
     * Builds a relative web path carrying tenant, submitter id and name, the cached token and the
     * role, then joins it to the cloud base URL. Only supervisors get the extra role=supervise
     * parameter.
     */
    private void openCompetitorSalesReport() {
        String rolesName = DbEditor.INSTANCE.getString("rolesName","");

        String url;
        if(YumVisitUtils.isSupervisor(rolesName)){
            url = "pssing-biz/competing-sale/index.html/?role=supervise&tenantId="+BaseApplication.getTenantId()+"&submitEmpGuid="+BaseApplication.getUserId_2()+
                    "&submitEmpName="+BaseApplication.getUserName()+"&token="+DbEditor.INSTANCE.getString("token","")+"&position="+rolesName+
                    "#/sale-report-yd";
        }else{
            url = "pssing-biz/competing-sale/index.html/?tenantId="+BaseApplication.getTenantId()+"&submitEmpGuid="+BaseApplication.getUserId_2()+
                    "&submitEmpName="+BaseApplication.getUserName()+"&token="+DbEditor.INSTANCE.getString("token","")+"&position="+rolesName+
                    "#/sale-report-yd";
        }

        NaviWebViewActivity.startWebPageInterceptInvalid(this,StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), url),"竞品销量上报",
                null,false,true,false,true);
    }


    /**
     * Being static, the serialized listener holds no reference to this activity; the store list
     * passes its own activity into onItemClick.
     */
    public static class YumSaleSubmitActionClickListener implements YumCommonStoreListActivity.OnItemClickListener {

        private static final long serialVersionUID = -5718117843314090305L;

        @Override
        public void onItemClick(Activity activity, YumStoreInfo itemInfo) {
            Intent intent = new Intent(activity, YumNewSaleSubmitActivity.class);
            intent.putExtra("EXTRA_DATA", itemInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Used by most report cases: a null param becomes an empty object, and emp_id is always set to
     * the current user id, replacing any emp_id the caller put.
     */
    private void openNaviReport (String title,String code,JSONObject param){
        if(param == null){
            param = new JSONObject();
        }
        param.put("emp_id",BaseApplication.getUserId_2());
        NaviWebViewActivity.startReportWithParamsFull(this,code,title,param,
                false,true,false,true,false,true);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not once at creation, updates the counts after returning from
        // the screens this menu opens.
        super.onResume();
        loadSalesCount();
        loadStockCount();
    }

    /**
     * Stores the row count of this query as the "count" string of the yum_submenu_xsfe entry;
     * without that entry no query runs. The callback writes into the same map object held in
     * menuByCode.
     */
    private void loadSalesCount(){
        final Map<String,String> map = menuByCode.get("yum_submenu_xsfe");
        if(map==null){
            return;
        }
        showLoading("加载数据中...");
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo resultInfo) {
                List<JSONObject> list=resultInfo.fetchJsonListResult();
                // A null list counts as zero, so the entry gets "0"; three rows give "3".
                int size= 0;
                if(list!=null){
                    size=list.size();
                }
                map.put("count",""+size);
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        NetQueryMgr.queryList(new QueryInfo.Builder("B2CDECAC88CF4DC783C20021F38487A5").addParameter("emp_guid",BaseApplication.getUserId_2()).build(),parser);
    }

    /**
     * Same pattern for the yum_submenu_kcxx entry, using the query code YumStockInfoActivity
     * returns from getUnreadQueryCode.
     */
    private void loadStockCount(){
        final Map<String,String> map = menuByCode.get("yum_submenu_kcxx");
        if(map==null){
            return;
        }
        showLoading("加载数据中...");
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo resultInfo) {
                List<JSONObject> list=resultInfo.fetchJsonListResult();
                int size= 0;
                if(list!=null){
                    size=list.size();
                }
                map.put("count",""+size);
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        NetQueryMgr.queryList(new QueryInfo.Builder("E44D598863DE4AE186DFD9A115A13FD0").addParameter("emp_guid",BaseApplication.getUserId_2()).build(),parser);
    }

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }
}
