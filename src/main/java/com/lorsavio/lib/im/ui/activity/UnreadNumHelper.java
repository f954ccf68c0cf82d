package com.lorsavio.lib.im.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;

/**
 * 消息页的未读数：未读的聊天消息加上未读且未撤销的通知
 */
public class UnreadNumHelper {

    public static int getUnreadNum() {
        return IMMessageUtils.getAllUnreadCount() + getNotifyUnreadNum();
    }

    /**
     * 未读且未撤销的通知数
     */
    public static int getNotifyUnreadNum() {
        JSONObject row = DatabaseUtil.queryFirst("select count(*) num from " + NotificationsInfo.TABLENAME
                + " where isread=0 and (isRevoke is null or isRevoke=0)", null);
        return row == null ? 0 : row.getIntValue("num");
    }

    /**
     * 发出未读数变化事件，接收方按 getUnreadNum 重新读取
     */
    public static void refreshUnreadNum(UnreadNumChangeEvent event) {
        EventBusUtil.post(event);
    }
}
