package com.lorsavio.lib.net.callback;

import com.lorsavio.locate.bean.LocationInfo;

/**
 * description：位置信息获取回调原型
 */
public interface LocationCallback {

    /**
     * @param info 最新获取到的位置信息对象
     */
    void run(LocationInfo info);
}
