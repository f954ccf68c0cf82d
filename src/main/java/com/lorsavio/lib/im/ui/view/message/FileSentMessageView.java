package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;

/**
 * 发出的文件消息行
 */
public class FileSentMessageView extends AbstractMessageView implements MessageBinder {

    public FileSentMessageView(Context context) {
        super(context);
    }

    @Override
    protected void onAttached() {
    }

    @Override
    protected void onDetached() {
    }

    @Override
    protected void initViews() {
        inflateRow(true);
    }

    @Override
    protected boolean canRecall() {
        return !IMMessageOperateUtil.isRecallDisabled(message);
    }

    @Override
    protected boolean canCopy() {
        return false;
    }

    @Override
    protected void onDelete() {
        deleteMessage();
    }

    @Override
    protected void onShare() {
        shareMessage();
    }

    @Override
    protected void onForward() {
        forwardMessage();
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
        return "[文件] " + (name == null ? "" : name) + (size > 0 ? " (" + Math.max(1, size / 1024) + "KB)" : "");
    }
}
