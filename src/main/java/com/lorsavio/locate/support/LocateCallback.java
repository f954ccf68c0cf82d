package com.lorsavio.locate.support;

import androidx.annotation.NonNull;

import com.lorsavio.locate.bean.LocationInfo;

/**
 * 定位实现的回调
 */
public interface LocateCallback {

    /**
     * 获取上次定位信息
     * @return 最近一次定位获取的结果
     */
    LocationInfo getLastLocation();

    /**
     * @return true 持续定位
     */
    boolean isLocateContinuously();

    /**
     * 通知外部定位结果
     * @param locationInfo 定位结果
     * @param fromCache 是否从缓存获取
     */
    void notifyLocateResult(@NonNull LocationInfo locationInfo, boolean fromCache);

    /**
     * Post a plan to cancel.
     */
    void postCancelPlan();

    /**
     * 停止定位，内部回调
     */
    void stopLocate();
}
