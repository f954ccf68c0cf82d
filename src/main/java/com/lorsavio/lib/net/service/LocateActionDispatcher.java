/*
 * Routes a location result to the handler registered for its action. The action string maps to a
 * class name, that class is instantiated fresh on each call, and its run method receives the
 * LocationInfo; empty or unmapped actions are only logged.
 */
package com.lorsavio.lib.net.service;

import android.text.TextUtils;

import com.lorsavio.lib.net.callback.LocationCallback;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位请求的action分发
 */
class LocateActionDispatcher {

    private static final Map<String, String> actionClassMap;

    static {
        actionClassMap = new HashMap<>();
        actionClassMap.put("yum_checkvisit_deviation", "com.lorsavio.yum.locateaction.YumCheckVisitLocateAction");
    }

    /**
     * 分发
     *
     * @param action       请求携带的action
     * @param locationInfo 位置信息
     */
    static void dispatch(String action, LocationInfo locationInfo) {
        if (TextUtils.isEmpty(action)) {
            LogUtil.info("BackgroundLocateMgr", "action为空");
            return;
        }
        try {
            String className = actionClassMap.get(action);
            if (className == null) {
                LogUtil.info("BackgroundLocateMgr", "不识别的action: " + action);
            } else {
                // Needs an accessible no-arg constructor and a LocationCallback type; a missing
                // class, failed cast or exception from run lands in the catch and is logged as an
                // unknown action.
                LocationCallback inst = (LocationCallback) Class.forName(className).newInstance();
                inst.run(locationInfo);
            }
        } catch (Exception e) {
            LogUtil.info("BackgroundLocateMgr", "不识别的action: " + action);
            e.printStackTrace();
        }
    }
}
