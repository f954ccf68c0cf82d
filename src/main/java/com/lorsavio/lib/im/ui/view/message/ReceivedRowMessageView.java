/*
 * Base for received message rows: inflates the shared row layout with the flag false and turns off
 * both recall and copy. The menu's delete, share and forward choices go to the inherited actions,
 * so subclasses only implement bindMessage.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

/**
 * 收到的消息行：删除、转发、分享，子类只绑定内容
 */
public abstract class ReceivedRowMessageView extends AbstractMessageView implements MessageBinder {

    public ReceivedRowMessageView(Context context) {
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
}
