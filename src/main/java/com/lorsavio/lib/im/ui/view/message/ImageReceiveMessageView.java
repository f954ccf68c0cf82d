package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 收到的图片消息行
 */
public class ImageReceiveMessageView extends AbstractMessageView implements MessageBinder {

    public ImageReceiveMessageView(Context context) {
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
        inflateRow(false);
    }

    @Override
    protected boolean canRecall() {
        return false;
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
        bindRow(msg, adapter, position, "", imagePath(contentJson(msg)));
    }
}
