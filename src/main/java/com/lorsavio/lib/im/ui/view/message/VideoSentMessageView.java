package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;

/**
 * 发出的视频消息行
 */
public class VideoSentMessageView extends AbstractMessageView implements MessageBinder {

    public VideoSentMessageView(Context context) {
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
        bindRow(msg, adapter, position, "[视频]", imagePath(contentJson(msg)));
    }
}
