/*
 * Base for sent message rows: inflates the shared row layout with the flag true and leaves copy
 * off unless a subclass enables it. Delete, share and forward go to the inherited actions.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.utils.IMMessageOperateUtil;

/**
 * 发出的消息行：删除、转发、分享，子类只绑定内容
 */
public abstract class SentRowMessageView extends AbstractMessageView implements MessageBinder {

    public SentRowMessageView(Context context) {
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
        // Recall is offered only while isRecallDisabled is false, which means a successful,
        // non-CMD sent message within two minutes of its show time.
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
}
