/*
 * Serializable holder for one step submission, built by gotoSubmitActivity and passed to the
 * submit screen in the "EXTRA_DATA" extra.
 */
package com.lorsavio.lib.common.visitstep;

/**
 * 拜访步骤提交的数据：本次拜访、门店和步骤
 */
public class CommonVisitItemSubmitable implements IVisitItemSubmitable {
    private String visitGuid;
    private String storeGuid;
    private String storeName;
    private String stepItemGuid;
    /**
     * Copied from the step's is_enable_desc == 1 check; together with webViewScript it tells the
     * screen whether to show the step description page.
     */
    private boolean showWebView;
    /**
     * Holds the step's item_desc text.
     */
    private String webViewScript;

    public String getVisitGuid() {
        return visitGuid;
    }

    public void setVisitGuid(String visitGuid) {
        this.visitGuid = visitGuid;
    }

    public String getStoreGuid() {
        return storeGuid;
    }

    public void setStoreGuid(String storeGuid) {
        this.storeGuid = storeGuid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStepItemGuid() {
        return stepItemGuid;
    }

    public void setStepItemGuid(String stepItemGuid) {
        this.stepItemGuid = stepItemGuid;
    }

    @Override
    public boolean isShowWebView() {
        return showWebView;
    }

    public void setShowWebView(boolean showWebView) {
        this.showWebView = showWebView;
    }

    @Override
    public String getWebViewScript() {
        return webViewScript;
    }

    public void setWebViewScript(String webViewScript) {
        this.webViewScript = webViewScript;
    }
}
