package com.lorsavio.lib.net.querymodule.handle;

import com.lorsavio.net.handle.ResultListener;

/**
 * 查询结果持有者，持有待保存的字段信息
 */
public interface QueryKeyHolder extends ResultListener {
    /**
     *设置主键
     */
    void setUniqueKey(String uniqueKey);
    /**
     * 设置多个主键
     */
    void setUniqueKeys(String... uniqueKeys);
}
