/*
 * Configures AbstractSaleNoticeActivity with the sales-share title and the query codes it returns
 * for the notice and unread queries.
 */
package com.lorsavio.yum.activity;

/**
 * 销售份额
 */

public class YumSaleQuotaActivity extends AbstractSaleNoticeActivity {

    @Override
    protected String getTitleText() {
        return "销售份额";
    }

    @Override
    protected String getNoticeQueryCode() {
        return "AE3CB2D8B0124C4AB82331B4A470CC1B";
    }

    @Override
    protected String getUnreadQueryCode() {
        return "B2CDECAC88CF4DC783C20021F38487A5";
    }
}
