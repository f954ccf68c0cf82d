/*
 * Single callback a message row implements to fill itself from a message, its adapter and its list
 * position.
 */
package com.lorsavio.lib.im.ui.view.message;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

public interface MessageBinder {
    void bindMessage(IMMessage msg, MessageAdapter adapter,int position);
}
