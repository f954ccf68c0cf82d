/*
 * Non-serializable request body for a version-update check. It carries a client type code and the
 * current version string, and neither is filled in by default.
 */
package com.lorsavio.yum.bean;

/**
 * 版本升级检查的请求参数
 */
public class VersionUpdateReq {

    /**
     * 客户端类型，2为Android
     */
    private int type;
    /**
     * 当前版本号
     */
    private String version;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
