/*
 * Row for a received text message: binds the raw content as text with no image. It overrides
 * canCopy so the menu offers copying, unlike other received rows.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 收到的文字消息行
 */
public class TextReceiveMessageView extends ReceivedRowMessageView {

    public TextReceiveMessageView(Context context) {
        super(context);
    }

    @Override
    protected boolean canCopy() {
        return true;
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        bindRow(msg, adapter, position, msg.getContent(), null);
    }
}
