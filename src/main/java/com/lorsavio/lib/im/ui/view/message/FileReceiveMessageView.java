/*
 * Row for a received file message: the text is the file name and size read from the content JSON,
 * and no image is bound.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 收到的文件消息行
 */
public class FileReceiveMessageView extends ReceivedRowMessageView {

    public FileReceiveMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        bindRow(msg, adapter, position, fileText(contentJson(msg)), null);
    }

    /**
     * 文件名和大小（KB）
     */
    private static String fileText(com.alibaba.fastjson.JSONObject content) {
        String name = content.getString("fileName");
        long size = content.getLongValue("size");
        // Size shows as whole KB, never below 1: 2560 bytes gives (2KB), 500 bytes gives (1KB). A
        // zero or missing size adds no suffix, and a missing name becomes empty.
        return "[文件] " + (name == null ? "" : name) + (size > 0 ? " (" + Math.max(1, size / 1024) + "KB)" : "");
    }
}
