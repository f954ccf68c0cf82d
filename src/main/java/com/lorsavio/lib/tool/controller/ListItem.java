/*
 * Contract for rows in a mixed list: each item reports a layout type and a sort time that can also
 * be set.
 */
package com.lorsavio.lib.tool.controller;

/**
 * 可混排、按时间排序的列表项（门店、人员、招聘等）
 */
public interface ListItem {

    /**
     * @return 列表项类型，区分不同的列表项布局
     */
    int getItemType();

    /**
     * Items are ordered by this value.
     */
    long getSortTime();

    void setSortTime(long sortTime);
}
