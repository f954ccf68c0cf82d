/*
 * Routes a push to the index screen: getIntent returns LoginUtil.getIndexIntent(), and parse shows
 * a system notification with the push title and content only when the app is in the background,
 * doing nothing in the foreground.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.lib.tool.util.LoginUtil;

public class GoToIndexParser implements PushParser {
    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        return LoginUtil.getIndexIntent();
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {
        if (!isForeground) {
            Intent intent = LoginUtil.getIndexIntent();
            String content = pushInfo.getContent();
            NotificationHelper.showNewNotification(context, pushInfo.getTitle(), content, intent);
        }
    }
}
