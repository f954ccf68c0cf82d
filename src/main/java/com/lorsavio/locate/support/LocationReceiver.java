package com.lorsavio.locate.support;

import com.lorsavio.locate.bean.LocationInfo;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface LocationReceiver {
    /**
     * 定位结果
     * @param info LocationInfo
     */
    void onReceive(LocationInfo info);
}
