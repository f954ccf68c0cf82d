/*
 * Holds configuration for a push client connection: server address, public key, device and user
 * identity, and tuning values for heartbeats, compression, handshake and user binding. Most
 * setters return this so values can be set in one chained expression, but the handshake and
 * bind-user setters return void and end a chain. Setters store values as given without checks, so
 * defaults stay in effect for anything never set. The class is Serializable with a fixed
 * serialVersionUID, letting stored instances deserialize across compatible field changes.
 */
package com.lorsavio.mpush.bean;

import java.io.Serializable;

public class MPushBaseCfgInfo implements Serializable {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 6926280974946688732L;
    /** 公钥 */
    private String publicKey;
    /** 本地ServerIP地址 */
    private String serverHost;
    /** 本地Server port */
    private int serverPort;
    /** 分配长连地址 */
    private String allotServer;
    /** 客户端版本 */
    private String clientVersion;
    /** 原生设备Id */
    private String deviceId;
    /** 用户id（UniqueId） */
    private String userId;
    /** 标签数据 */
    private String tags;
    /** 操作系统名称 */
    private String osName = "android";
    /** 操作系统版本，例如Android 5.1/iOS11.0等等 */
    private String osVersion;
    /** 是否打印日志 */
    private boolean logEnabled;
    /** 最大心跳间隔：单位毫秒 */
    private int maxHeartbeat = 1000 * 60 * 4;
    /** 最小心跳间隔：单位毫秒 */
    private int minHeartbeat = 1000 * 60 * 4;
    /** AES密钥长度 */
    private int aesKeyLength = 16;
    /**
     * Directory path for session storage; it has no default and stays null until
     * setSessionStorageDir is called.
     */
    private String sessionStorageDir;
    /** 压缩阀值（byte），默认1024 */
    private int compressLimit = 1024;
    /** 是否使用http代理 */
    private boolean enableHttpProxy = true;
    /** 是否启用分配机(默认启用分配机) */
    private boolean enableAllotServer = true;
    /** 握手请求超时（单位:ms） */
    private int handshakeTimeoutMills = 3 * 1000;
    /** 握手请求重试次数 */
    private int handshakeRetryCount = 0;
    /** 绑定用户超时（单位:ms） */
    private int bindUserTimeoutMills = 3 * 1000;
    /** 绑定用户重试次数 */
    private int bindUserRetryCount = 1;

    /**
     * Defaults to 16; the value is returned as set, with no check that it is a valid AES key
     * length.
     */
    public int getAesKeyLength() {
        return aesKeyLength;
    }

    public String getAllotServer() {
        return allotServer;
    }

    public int getBindUserRetryCount() {
        return bindUserRetryCount;
    }

    public int getBindUserTimeoutMills() {
        return bindUserTimeoutMills;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Defaults to 1024 bytes.
     */
    public int getCompressLimit() {
        return compressLimit;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getHandshakeRetryCount() {
        return handshakeRetryCount;
    }

    /**
     * Defaults to 3000 ms, the same as the bind-user timeout.
     */
    public int getHandshakeTimeoutMills() {
        return handshakeTimeoutMills;
    }

    /**
     * Both heartbeat bounds default to 240000 ms (1000 * 60 * 4, four minutes), so the range is a
     * single value until one is changed; nothing keeps the minimum at or below the maximum.
     */
    public int getMaxHeartbeat() {
        return maxHeartbeat;
    }

    public int getMinHeartbeat() {
        return minHeartbeat;
    }

    /**
     * Defaults to "android" rather than null.
     */
    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getSessionStorageDir() {
        return sessionStorageDir;
    }

    public String getTags() {
        return tags;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * This flag and the HTTP proxy flag both default to true, unlike logEnabled, which defaults to
     * false.
     */
    public boolean isEnableAllotServer() {
        return enableAllotServer;
    }

    public boolean isEnableHttpProxy() {
        return enableHttpProxy;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Chainable: returns this, like every setter here except the handshake and bind-user ones.
     */
    public MPushBaseCfgInfo setAesKeyLength(int aesKeyLength) {
        this.aesKeyLength = aesKeyLength;
        return this;
    }

    public MPushBaseCfgInfo setAllotServer(String allotServer) {
        this.allotServer = allotServer;
        return this;
    }

    /**
     * Returns void, so it cannot follow another setter in a chained expression and must be called
     * as a separate statement.
     */
    public void setBindUserRetryCount(int bindUserRetryCount) {
        this.bindUserRetryCount = bindUserRetryCount;
    }

    public void setBindUserTimeoutMills(int bindUserTimeoutMills) {
        this.bindUserTimeoutMills = bindUserTimeoutMills;
    }

    public MPushBaseCfgInfo setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public MPushBaseCfgInfo setCompressLimit(int compressLimit) {
        this.compressLimit = compressLimit;
        return this;
    }

    public MPushBaseCfgInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public MPushBaseCfgInfo setEnableAllotServer(boolean enableAllotServer) {
        this.enableAllotServer = enableAllotServer;
        return this;
    }

    public MPushBaseCfgInfo setEnableHttpProxy(boolean enableHttpProxy) {
        this.enableHttpProxy = enableHttpProxy;
        return this;
    }

    /**
     * Also returns void; any int, including a negative one, is stored unchanged.
     */
    public void setHandshakeRetryCount(int handshakeRetryCount) {
        this.handshakeRetryCount = handshakeRetryCount;
    }

    public void setHandshakeTimeoutMills(int handshakeTimeoutMills) {
        this.handshakeTimeoutMills = handshakeTimeoutMills;
    }

    public MPushBaseCfgInfo setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public MPushBaseCfgInfo setMaxHeartbeat(int maxHeartbeat) {
        this.maxHeartbeat = maxHeartbeat;
        return this;
    }

    public MPushBaseCfgInfo setMinHeartbeat(int minHeartbeat) {
        this.minHeartbeat = minHeartbeat;
        return this;
    }

    public MPushBaseCfgInfo setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    public MPushBaseCfgInfo setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public MPushBaseCfgInfo setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public MPushBaseCfgInfo setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    public MPushBaseCfgInfo setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public MPushBaseCfgInfo setSessionStorageDir(String sessionStorageDir) {
        this.sessionStorageDir = sessionStorageDir;
        return this;
    }

    public MPushBaseCfgInfo setTags(String tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Stores the reference given, so null is accepted and replaces any earlier user id.
     */
    public MPushBaseCfgInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
