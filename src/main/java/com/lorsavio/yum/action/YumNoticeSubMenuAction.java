/*
 * Routes a notice sub-menu item to its screen based on the item's action string. menuAction first
 * asks MessageSupport for the IM unread count and then switches on the action. The callback stores
 * the count in unreadCountIM, and only the message-center case reads it. An unknown action shows a
 * "暂未开放" toast, and a null action does nothing.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.callback.UnreadNumberCallback;
import com.lorsavio.lib.core.activity.NoticeAddListActivity;
import com.lorsavio.lib.im.ui.activity.NotificationActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumNoticeTypeListActivity;
import com.lorsavio.yum.institution.view.InstitutionListActivity;
import com.lorsavio.yum.push.MessageSupport;
import com.lorsavio.yum.smartplatform.view.SmartPlatformListActivity;

public class YumNoticeSubMenuAction extends BaseMenuAction {
    /**
     * IM未读数量
     */
    private int unreadCountIM = 0;

    /**
     * 获取IM的未读数量
     */
    private void getUnreadCountIM(BaseActivity activity) {
        MessageSupport.INSTANCE.getIMUnreadNumber(activity, new UnreadNumberCallback() {
            @Override
            public void receiveNumber(int number) {
                unreadCountIM = number;
            }
        });
    }

    /**
     * The null check is needed because a switch on a null String throws NullPointerException.
     */
    protected void gotoAction(String action, final BaseActivity activity) {
        if (action == null) {
            return;
        }
        switch (action) {
            // 通知管理
            case "notice/managment":
                Intent noticeManageIntent = new Intent(activity, NoticeAddListActivity.class);
                noticeManageIntent.putExtra("EXTRA_TITLE", "公告管理");
                activity.startActivity(noticeManageIntent);
                break;
            // 通知公告
            case "notice/announce":
                Intent announceIntent = new Intent(activity, YumNoticeTypeListActivity.class);
                announceIntent.putExtra("EXTRA_TITLE", "通知公告");
                activity.startActivity(announceIntent);
                break;
            // 消息中心
            case "message/center":
                Intent messageCenterIntent = new Intent(activity, NotificationActivity.class);
                messageCenterIntent.putExtra("EXTRA_UNREADED", unreadCountIM);
                activity.startActivity(messageCenterIntent);
                break;
            // 制度流程
            case "制度流程":
                activity.startActivity(new Intent(activity, InstitutionListActivity.class));
                break;
            // 智慧平台
            case "smart/platform":
                activity.startActivity(new Intent(activity, SmartPlatformListActivity.class));
                break;
            // Any action that matches no case, including an empty string, ends here.
            default:
                CommonTools.showToast(activity, "暂未开放");
        }
    }

    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // The count request is made before navigating so that the message-center case can pass the
        // count on. Whether it has arrived yet depends on when the callback fires.
        getUnreadCountIM(baseActivity);
        gotoAction(menuItem.getAction(), baseActivity);
        return null;
    }

}
