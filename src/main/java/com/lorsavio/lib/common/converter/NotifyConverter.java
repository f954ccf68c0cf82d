/*
 * One strategy per notification type: getView builds an item view, convert fills it for the info
 * at position pos, and onItemClick handles a tap.
 */
package com.lorsavio.lib.common.converter;

import android.view.View;

import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.tool.bean.NotificationsInfo;

/**
 * 通知列表中一类通知的显示和点击处理
 */
public interface NotifyConverter {
    View getView(BaseCommonActivity context);

    void convert(BaseCommonActivity context, View view, NotificationsInfo info, int pos);

    void onItemClick(BaseCommonActivity context, NotificationsInfo info, int pos);
}
