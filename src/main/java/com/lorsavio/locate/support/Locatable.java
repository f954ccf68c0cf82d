package com.lorsavio.locate.support;

import android.content.Context;

/**
 * 定位技术支持协议
 * Components which want to support locate should implement this interface.
 *
 */
public interface Locatable {
    /**
     * 初始化
     */
    void init(Context context, LocateCallback callback);

    /**
     * 开始定位
     */
    void startLocate();

    /**
     * 获取初始化状态
     * @return true 已初始化， false 未初始化
     */
    boolean isInitialized();

    /**
     * 停止定位
     */
    void stopLocate();
}
