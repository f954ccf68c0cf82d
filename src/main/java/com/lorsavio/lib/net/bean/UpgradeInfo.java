/*
 * Holds the fields of an app upgrade prompt: whether an update exists and whether it is forced,
 * the version, title, text, download url, button labels, how often the prompt pops, a store flag
 * and a flag for hiding a share module. It only stores and returns values, and being Serializable
 * lets it be passed whole between components.
 */
package com.lorsavio.lib.net.bean;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {

    /**
     * Boolean fields default to false, so a freshly built object reports no update, no forced
     * update, not in store and no share module hidden.
     */
    private boolean needUpdate;
    private String version;
    private String title;
    /**
     * Stored as given with no range check. Its meaning is decided by the code that shows the
     * prompt.
     */
    private int popFrequency;
    private String updateContent;
    private boolean needForcedUpdate;
    private String downloadUrl;
    private String leftButtonStr;
    private String rightButtonStr;
    private boolean inStore;
    private boolean needHideShareModule;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLeftButtonStr() {
        return leftButtonStr;
    }

    public int getPopFrequency() {
        return popFrequency;
    }

    public String getRightButtonStr() {
        return rightButtonStr;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInStore() {
        return inStore;
    }

    public boolean isNeedForcedUpdate() {
        return needForcedUpdate;
    }

    public boolean isNeedHideShareModule() {
        return needHideShareModule;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setInStore(boolean inStore) {
        this.inStore = inStore;
    }

    public void setLeftButtonStr(String leftButtonStr) {
        this.leftButtonStr = leftButtonStr;
    }

    public void setNeedForcedUpdate(boolean needForcedUpdate) {
        this.needForcedUpdate = needForcedUpdate;
    }

    public void setNeedHideShareModule(boolean needHideShareModule) {
        this.needHideShareModule = needHideShareModule;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPopFrequency(int popFrequency) {
        this.popFrequency = popFrequency;
    }

    public void setRightButtonStr(String rightButtonStr) {
        this.rightButtonStr = rightButtonStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
