/*
 * Holds one push message as three text fields; Serializable so it can travel in an Intent or
 * Bundle.
 */
package com.lorsavio.lib.tool.mqtt;

import java.io.Serializable;

/**
 * 推送消息：标题、内容(JSON)和动作，由推送解析器按动作分发
 */
public class PushInfo implements Serializable {
    private String title;
    /**
     * Text expected to hold the message's JSON payload.
     */
    private String content;
    /**
     * Key the parser dispatches on.
     */
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
