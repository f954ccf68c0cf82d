/*
 * Query creator shared by two strategy lists. setType chooses the list by changing both the title
 * and the type parameter sent with the yum_strategy_list query, so it must be called before
 * createQueryInfo.
 */
package com.lorsavio.yum.querycreator;

import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.querymodule.creator.BaseQueryCreator;

/**
 * 策略列表：type 0 产品策略，1 运营商政策
 */
public class YumStrategyListQueryCreator extends BaseQueryCreator {
    private static final long serialVersionUID = 1L;

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        // Only 1 gives the operator-policy title; 0 and any other value give the product-strategy
        // title.
        return type == 1 ? "运营商政策" : "产品策略";
    }

    @Override
    public String getQueryKey() {
        return "yum_strategy_list";
    }

    @Override
    public QueryInfo createQueryInfo() {
        QueryInfo queryInfo = super.createQueryInfo();
        // type is added to whatever parameters the base query already holds; if setType was never
        // called it is 0.
        queryInfo.addParameter("type", type);
        return queryInfo;
    }

    @Override
    public String[] getShowFields() {
        return new String[]{"title", "create_time"};
    }
}
