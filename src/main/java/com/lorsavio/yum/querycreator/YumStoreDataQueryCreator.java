/*
 * Query creator for store data; it supplies the title, the key yum_store_data_query and the fields
 * store_name, store_code and address, and inherits the rest from BaseQueryCreator.
 */
package com.lorsavio.yum.querycreator;

import com.lorsavio.querymodule.creator.BaseQueryCreator;

/**
 * 门店数据查询
 */
public class YumStoreDataQueryCreator extends BaseQueryCreator {
    private static final long serialVersionUID = 1L;

    @Override
    public String getTitle() {
        return "数据查询";
    }

    @Override
    public String getQueryKey() {
        return "yum_store_data_query";
    }

    @Override
    public String[] getShowFields() {
        return new String[]{"store_name", "store_code", "address"};
    }
}
