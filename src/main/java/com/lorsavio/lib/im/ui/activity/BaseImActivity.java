/*
 * Base for IM screens: each instance is registered with ImMessageHandler from onCreate to
 * onDestroy, so listener callbacks reach it on the main thread while it exists.
 */
package com.lorsavio.lib.im.ui.activity;

import android.os.Bundle;

import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.IMMessageListener;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.EventBusUtil;

/**
 * IM界面的基类：在界面存在期间接收IM消息，群成员增加时回调 onReceiveAddGroupMembersMessage
 */
public class BaseImActivity extends BaseActivity implements IMMessageListener {

    /**
     * 未读数变化后通知主界面等刷新
     */
    public static void postEvent(UnreadNumChangeEvent event) {
        EventBusUtil.post(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImMessageHandler.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with onCreate; without it the singleton's list would keep holding
        // this activity.
        ImMessageHandler.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Reached from onGroupMembersChanged through onGroupMemberChanged, unless a subclass overrides
     * one of those without calling super.
     */
    @Override
    public void onGroupMembersAdded(IMUserGroup group) {
        onReceiveAddGroupMembersMessage(group);
    }

    /**
     * 群成员增加的消息，子类按需处理
     */
    public void onReceiveAddGroupMembersMessage(IMUserGroup group) {
    }
}
