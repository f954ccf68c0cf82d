/*
 * Wraps the default EventBus so that registering twice, registering an object without subscriber
 * methods and unregistering twice do not throw.
 */
package com.lorsavio.lib.tool.util;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * EventBus 封装
 */
public class EventBusUtil {

    /**
     * 注册订阅者；没有 @Subscribe 方法的对象（如未订阅事件的子类）不注册
     */
    public static void register(Object subscriber) {
        // EventBus throws EventBusException for an object with no @Subscribe methods; that case is
        // logged and skipped here.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                Log.w("EventBusUtil", "register skipped: " + e.getMessage());
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        // Delivered only to subscribers currently registered on the default bus.
        EventBus.getDefault().post(event);
    }
}
