/*
 * Sets up the shared sale-notice screen for stock information by supplying its title and its two
 * query codes.
 */
package com.lorsavio.yum.activity;

public class YumStockInfoActivity extends AbstractSaleNoticeActivity {

    @Override
    protected String getTitleText() {
        return "库存信息";
    }

    @Override
    protected String getNoticeQueryCode() {
        return "75A2D1ACC3CB4B2A9F62018221B48337";
    }

    @Override
    protected String getUnreadQueryCode() {
        return "E44D598863DE4AE186DFD9A115A13FD0";
    }
}
