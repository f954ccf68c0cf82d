/*
 * Handles taps in a sub-menu list and keeps each item's badge count up to date. Tapping a leaf
 * item does one of two things: an action starting with "web_h5" opens a web page, and any other
 * action goes to the handler registered for it. Tapping an item that has children opens another
 * instance of this activity for the matching child. Each onResume collects the numeric ids from
 * the inherited menuMaps and sends them in one corner-number request. Each returned num is written
 * into the "count" entry of the matching map in menuByCode, and then the adapter is refreshed. The
 * nested callback classes write "count" entries into menu maps in the same way.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.handle.TimeoutCallback;
import com.lorsavio.statistic.util.StatisticMgr;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;
import com.lorsavio.yum.bean.CornerNumReqBean;
import com.lorsavio.yum.bean.CornerNumResp;
import com.lorsavio.yum.bean.IndexIconNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YumSubMenuActivity extends AbstractSubMenuActivity {

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    @Override
    protected void onMenuItemClick(String action, String title, int pos) {
        // pos indexes menuItems. An item with an empty child list is a leaf and is acted on here;
        // otherwise the tapped action is matched against the children of selectedMenu.
        if (menuItems.get(pos).getChildren().isEmpty()) {
            // A leaf with no action shows a "no link" toast instead of navigating anywhere.
            if (menuItems.get(pos) != null && !TextUtils.isEmpty(menuItems.get(pos).getAction())) {
                // Actions prefixed with web_h5 skip the handler registry and open the item's url
                // in the web view activity.
                if (menuItems.get(pos).getAction().startsWith("web_h5")) {
                    Intent intent = new Intent(this, StroePurchaseWebViewActivity.class);
                    intent.putExtra("url", menuItems.get(pos).getUrl());
                    startActivity(intent);
                } else {
                    // Any other action is looked up in MenuDataManager. Only a registered handler
                    // runs the action, and only then is the click recorded with the item's guid,
                    // name and current clock time.
                    ActivityResultHandler activityResultHandler = MenuDataManager.getHandler(menuItems.get(pos).getAction());
                    if (activityResultHandler != null) {
                        activityResultHandler.menuAction(YumSubMenuActivity.this, menuItems.get(pos));
                        StatisticMgr.INSTANCE.addMenuClickData(menuItems.get(pos).getGuid() + "", menuItems.get(pos).getName(), ClockUtil.getCurrentTime());
                    } else {
                        // No handler is registered for this action, so the user sees a
                        // not-yet-available toast instead.
                        CommonTools.showToast(this, "暂未开放");
                    }
                }
            } else {
                CommonTools.showToast(this, "没有跳转链接");
            }
        } else {
            // Every child whose action equals the tapped action opens its own screen, so two
            // children with the same action would launch two screens.
            for (MenuItem menuItem : selectedMenu.getChildren()) {
                if (action.equals(menuItem.getAction())) {
                    Intent intent = new Intent(this, YumSubMenuActivity.class);
                    intent.putExtra("EXTRA_TITLE", menuItem.getName());
                    // The child MenuItem and its name go in as extras, which opens one more nested
                    // level of this same activity.
                    intent.putExtra("MENU_DATA", menuItem);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The count request runs on every resume, so the badges are fetched again after returning
        // from a screen opened here.
        super.onResume();

        //init menu count
        collectMenuIdsAndRequestCorners();
    }

    /**
     * The request is built only when menuMaps has entries. With none, nothing is sent and the
     * existing counts stay as they are.
     */
    private void collectMenuIdsAndRequestCorners() {
        if (menuMaps != null && menuMaps.size() > 0){
            CornerNumReqBean cornerNumReqBean = new CornerNumReqBean();
            List<Long> menuIds = new ArrayList<>();
            cornerNumReqBean.setTenantId("1765");
            for (Map<String, String> menuItem : menuMaps) {
                // Ids come from the "id" key of each map. For example, "1203" becomes 1203L, while
                // a missing or non-numeric id throws NumberFormatException and is skipped, so one
                // bad entry does not drop the rest.
                String guid = menuItem.get("id");
                try {
                    long guidLong = Long.parseLong(guid);
                    menuIds.add(guidLong);
                } catch (NumberFormatException e) {
                    // ID无法解析为long类型，跳过该项
                    continue;
                }
            }
            cornerNumReqBean.setMenuIds(menuIds);
            cornerNumReqBean.setTenantId("1765");
            requestCornerNums(cornerNumReqBean);
        }
    }

    /**
     * Turns the bean into a JSONObject by serializing it and parsing the text back. If that fails,
     * the empty object created first is sent instead.
     */
    private void requestCornerNums(CornerNumReqBean cornerNumReqBean) {
        JSONObject cornerReqParam = new JSONObject();
        try {
            String objStr = JSON.toJSONString(cornerNumReqBean);
            cornerReqParam = JSON.parseObject(objStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser cornerRsp = new NetResultParser(this);
        cornerRsp.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String cornerRspStr) {
            }
        });

        // This success callback is the only one registered here with a body. The timeout, failure
        // and completion hooks below are empty, so those outcomes leave the counts untouched.
        cornerRsp.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String cornerRspStr) {
                if (!TextUtils.isEmpty(cornerRspStr)){
                    // The response text is parsed as an array of CornerNumResp, and each menuId
                    // becomes a string key into menuByCode. For example, menuId 42 with num 3 sets
                    // "count" to "3" in the map stored under "42". Ids with no map are ignored.
                    List<CornerNumResp> resps = JSON.parseArray(cornerRspStr, CornerNumResp.class);
                    if (resps != null && resps.size() > 0){
                        for (CornerNumResp item : resps) {
                            int num = item.getNum();
                            Map<String, String> temp = menuByCode.get(String.valueOf(item.getMenuId())) ;
                            if (temp != null) {
                                temp.put("count", String.valueOf(num));
                            }
                        }
                        // The adapter is refreshed once, after all counts in the response have
                        // been written.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        cornerRsp.setTimeoutCallback(new TimeoutCallback() {
            @Override
            public void doWhenTimeout() {

            }
        });

        cornerRsp.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
            }
        });

        cornerRsp.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });

        // The base url is read from preferences, with an empty string as the default. The fixed
        // endpoint path is passed separately to the network manager.
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url,"/jsbs-vmsg/corner-num/get",cornerReqParam,cornerRsp,true);
    }

    /**
     * Reads an unread number from the first element of a JSON array and stores it as "count" in
     * the map given to the constructor. An empty array stores "0".
     */
    static class UnreadNumCallback implements SuccessCallback {
        final YumSubMenuActivity activity;
        final Map menuEntry;

        UnreadNumCallback(YumSubMenuActivity yumSubMenuActivity, Map map) {
            this.activity = yumSubMenuActivity;
            this.menuEntry = map;
        }

        @Override
        public void doWhenSucc(String result) {
            try {
                JSONArray jsonArray = JSON.parseArray(result);
                int unReadNum = 0;
                if (!jsonArray.isEmpty()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    unReadNum = jsonObject.getIntValue("unread_num");
                }
                this.menuEntry.put("count", String.valueOf(unReadNum));
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any exception while parsing or updating is printed here, and the count is left
                // as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same count update as UnreadNumCallback, but from a query result. It uses the "num"
     * field of the first row, or 0 when the list is null or empty.
     */
    static class MenuNumQueryListener implements QuerySuccListener {
        final YumSubMenuActivity activity;
        final Map menuEntry;

        MenuNumQueryListener(YumSubMenuActivity yumSubMenuActivity, Map map) {
            this.activity = yumSubMenuActivity;
            this.menuEntry = map;
        }

        @Override
        public void doWhenSucc(QueryResultInfo paramQueryResultInfo) {
            int i = 0;
            List<JSONObject> list = paramQueryResultInfo.fetchJsonListResult();
            if (list != null) {
                int size = list.size();
                if (size > 0)
                    i = list.get(0).getIntValue("num");
            }
            this.menuEntry.put("count", String.valueOf(i));
            if (this.activity.adapter != null)
                this.activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the fields of one IndexIconNum response onto fixed menu codes and writes them as
     * counts. Both customer/feedback codes receive the same feedback number.
     */
    static class IndexIconNumCallback implements SuccessCallback {
        final YumSubMenuActivity activity;

        IndexIconNumCallback(YumSubMenuActivity yumSubMenuActivity) {
            this.activity = yumSubMenuActivity;
        }

        @Override
        public void doWhenSucc(String result) {
            Log.d("", result);
            IndexIconNum indexIconNum = JSON.parseObject(result,IndexIconNum.class);
            if (indexIconNum != null) {
                int flowNum = indexIconNum.getFlowNum();	//流程
                int unCheckVisitNum = indexIconNum.getUnCheckVisitNum();
                int unReportStoreNum = indexIconNum.getUnReportStoreNum();
                int stockNum = indexIconNum.getStockNum();
                int feeNum = indexIconNum.getSalesNum();
                int bsFeedbackNum = indexIconNum.getBsFeedbackNum();
                int bizFeedbackNum = indexIconNum.getFeedbackNum();
                int messageNum = indexIconNum.getMessageNum();
                // temp starts as a new standalone map. If the first key matches no case, its count
                // is written into that map rather than into any menu entry.
                Map<String,String> temp = new HashMap<String, String>();
                int reqNum = 0;
                for (String code : this.activity.menuByCode.keySet()) {
                    // codes not listed keep the previous entry and count
                    switch(code) {
                        case "shop_sales_report":
                            temp = this.activity.menuByCode.get("shop_sales_report");
                            reqNum = unReportStoreNum;
                            break;
                        case "visit_check":
                            temp = this.activity.menuByCode.get("visit_check");
                            reqNum = unCheckVisitNum;
                            break;
                        case "yum_process_approval":
                            temp = this.activity.menuByCode.get("yum_process_approval");
                            reqNum = flowNum;
                            break;
                        case "yum_submenu_xsfe":
                            temp = this.activity.menuByCode.get("yum_submenu_xsfe");
                            reqNum = feeNum;
                            break;
                        case "yum_submenu_kcxx":
                            temp = this.activity.menuByCode.get("yum_submenu_kcxx");
                            reqNum = stockNum;
                            break;
                        case "emp/feedback":
                            temp = this.activity.menuByCode.get("emp/feedback");
                            reqNum = bsFeedbackNum;
                            break;
                        case "customer/feedback/all":
                            temp = this.activity.menuByCode.get("customer/feedback/all");
                            reqNum = bizFeedbackNum;
                            break;
                        case "customer/feedback/msg":
                            temp = this.activity.menuByCode.get("customer/feedback/msg");
                            reqNum = bizFeedbackNum;
                            break;
                        case "message/center":
                            temp = this.activity.menuByCode.get("message/center");
                            reqNum = messageNum;
                            break;
                    }
                    // A code whose lookup returns null ends the whole method, so codes met later
                    // in the keySet iteration are not updated.
                    if (temp == null) {
                        return;
                    }
                    temp.put("count", String.valueOf(reqNum));
                    if (this.activity.adapter != null) {
                        this.activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
