package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.menu.MenuDataManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sub-menu screen that opens leaf items by their action and drills into child menus by reopening
 * itself. Badge counts are refreshed on every resume.
 */
public class YumSubMenuActivity extends AbstractSubMenuActivity {

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    /**
     * Items without children open directly. "web_h5" actions open the web view with the item's
     * url. Other actions go through the handler registered for that action. A click statistic is
     * recorded only when a handler exists.
     */
    @Override
    protected void onMenuItemClick(String action, String title, int pos) {
        if (menuItems.get(pos).getChildren().isEmpty()) {
            if (menuItems.get(pos) != null && !TextUtils.isEmpty(menuItems.get(pos).getAction())) {
                if (menuItems.get(pos).getAction().startsWith("web_h5")) {
                    Intent intent = new Intent(this, StroePurchaseWebViewActivity.class);
                    intent.putExtra("url", menuItems.get(pos).getUrl());
                    startActivity(intent);
                } else {
                    ActivityResultHandler activityResultHandler = MenuDataManager.getHandler(menuItems.get(pos).getAction());
                    if (activityResultHandler != null) {
                        activityResultHandler.menuAction(YumSubMenuActivity.this, menuItems.get(pos));
                        StatisticMgr.INSTANCE.addMenuClickData(menuItems.get(pos).getGuid() + "", menuItems.get(pos).getName(), ClockUtil.getCurrentTime());
                    } else {
                        CommonTools.showToast(this, "暂未开放");
                    }
                }
            } else {
                CommonTools.showToast(this, "没有跳转链接");
            }
        } else {
            // Every child whose action equals the clicked action starts a new instance of this
            // screen, so two children sharing an action open two screens.
            for (MenuItem menuItem : selectedMenu.getChildren()) {
                if (action.equals(menuItem.getAction())) {
                    Intent intent = new Intent(this, YumSubMenuActivity.class);
                    intent.putExtra("EXTRA_TITLE", menuItem.getName());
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

    /**
     * Counts are requested on each resume, so badges reflect changes made on screens opened from
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //init menu count
        collectMenuIdsAndRequestCorners();
    }

    /**
     * Builds the corner-count request from menuMaps. Nothing is sent when menuMaps is null or
     * empty.
     */
    private void collectMenuIdsAndRequestCorners() {
        if (menuMaps != null && menuMaps.size() > 0){
            CornerNumReqBean cornerNumReqBean = new CornerNumReqBean();
            List<Long> menuIds = new ArrayList<>();
            cornerNumReqBean.setTenantId("1765");
            for (Map<String, String> menuItem : menuMaps) {
                String guid = menuItem.get("id");
                // A null id also lands in the catch, because Long.parseLong throws
                // NumberFormatException for null.
                try {
                    long guidLong = Long.parseLong(guid);
                    menuIds.add(guidLong);
                } catch (NumberFormatException e) {
                    // ID无法解析为long类型，跳过该项
                    continue;
                }
            }
            // If no id parses, the request is still sent, with an empty id list.
            cornerNumReqBean.setMenuIds(menuIds);
            cornerNumReqBean.setTenantId("1765");
            requestCornerNums(cornerNumReqBean);
        }
    }

    /**
     * The bean is turned into a JSONObject by a round trip through a JSON string. If that throws,
     * the empty object created above is sent instead.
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

        // Counts arrive only on this new-style success callback. The plain success, timeout, fail
        // and complete hooks leave the current counts unchanged.
        cornerRsp.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String cornerRspStr) {
                if (!TextUtils.isEmpty(cornerRspStr)){
                    List<CornerNumResp> resps = JSON.parseArray(cornerRspStr, CornerNumResp.class);
                    if (resps != null && resps.size() > 0){
                        for (CornerNumResp item : resps) {
                            int num = item.getNum();
                            // Response menu ids are looked up in menuByCode as decimal strings, so
                            // an entry updates only when its key is that id. For example, menuId
                            // 42 matches key "42". Unmatched ids are ignored.
                            Map<String, String> temp = menuByCode.get(String.valueOf(item.getMenuId())) ;
                            if (temp != null) {
                                temp.put("count", String.valueOf(num));
                            }
                        }
                        // The adapter is refreshed once, after all entries are applied. An empty
                        // or null response changes nothing.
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

        // The base url comes from preferences and defaults to "" when unset.
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url,"/jsbs-vmsg/corner-num/get",cornerReqParam,cornerRsp,true);
    }

}
