/*
 * Query creator for store targets; it supplies the title, the key yum_storetarget_list and the
 * fields emp_name, target and month, and inherits the rest from BaseQueryCreator.
 */
package com.lorsavio.yum.querycreator;

import com.lorsavio.querymodule.creator.BaseQueryCreator;

/**
 * 门店目标列表
 */
public class YumStoreTargetListQueryCreator extends BaseQueryCreator {
    private static final long serialVersionUID = 1L;

    @Override
    public String getTitle() {
        return "门店目标";
    }

    @Override
    public String getQueryKey() {
        return "yum_storetarget_list";
    }

    @Override
    public String[] getShowFields() {
        return new String[]{"emp_name", "target", "month"};
    }
}
