/*
 * Opens the feedback center submenu screen and offers two static helpers, one building the
 * employee feedback intent and one refreshing the center's unread badges. refreshUnreadNum fires
 * two independent requests, the employee to-do count and the customer pending count. Each success
 * posts a MenuUnreadEvent through EventBusUtil for its own menu action. The requests share no
 * state, so their events may arrive in either order, and a failed one simply posts nothing.
 */
package com.lorsavio.yum.action;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.activity.feedback.YumFeedBackModuleSubMenuActivity;
import com.alibaba.fastjson.JSONObject;

/**
 * 反馈中心：打开反馈中心子菜单；并提供员工反馈页面和反馈中心子菜单的未读数刷新
 */
public class PassingFeedbackAction extends BaseMenuAction {

    /**
     * 员工反馈页面（待处理事项的通知也打开它）
     */
    public static Intent getFeedbackIntent(Context context) {
        return YumFeedBackModuleSubMenuActivity.createFeedbackIntent(context);
    }

    /**
     * 刷新反馈中心的未读数：员工反馈的待办数发给"yum/passing_feedback1"，客户反馈的待处理数发给"yum/passing_feedback2"
     */
    public static void refreshUnreadNum(Context context) {
        NetResultParser empParser = new NetResultParser(context);
        empParser.setShowResultMessage(false);
        empParser.setKeepLoading(true);
        empParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultContent) {
                // The employee count is the plain response body, turned into an int by
                // DateParser.toInt.
                postCount("yum/passing_feedback1", DateParser.toInt(resultContent));
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/bs-feedback/todo-count?emp_guid=" + BaseApplication.getUserId_2(), false, empParser);

        NetResultParser customerParser = new NetResultParser(context);
        customerParser.setShowResultMessage(false);
        customerParser.setKeepLoading(true);
        customerParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultContent) {
                // The customer count is the "total" of a paged query asking for one item with
                // status=0, so only the count is used; a body that parses to null gives 0.
                JSONObject resp = JSONObject.parseObject(resultContent);
                postCount("yum/passing_feedback2", resp == null ? 0 : resp.getIntValue("total"));
            }
        });
        // The customer service base URL is read from preferences with "" as default and joined
        // with the path by execCloudInterfaceNew.
        String docUrl = PrefUtils.getString(context, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(docUrl, "/jsbs-vmsg/feedback/pending?pageNum=1&pageSize=1&type=&status=0", null, customerParser);
    }

    private static void postCount(String menuAction, int num) {
        // Negative counts become 0, and the badge icon is switched on even when the count is 0.
        if (num < 0) num = 0;
        MenuUnreadEvent event = new MenuUnreadEvent();
        event.setShowIcon(true);
        event.setCount(num);
        event.setMenuAction(menuAction);
        EventBusUtil.post(event);
    }

    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // The submenu screen receives the item's name as its title and the whole MenuItem as
        // MENU_DATA.
        Intent intent = new Intent(baseActivity, YumFeedBackModuleSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        intent.putExtra("MENU_DATA", menuItem);
        baseActivity.startActivity(intent);
        return null;
    }
}
