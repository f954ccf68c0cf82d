/*
 * Row for a sent location message: the text is "[位置]" followed by the address field of the content
 * JSON, and no image is bound.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 发出的位置消息行
 */
public class LocationSentMessageView extends SentRowMessageView {

    public LocationSentMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        bindRow(msg, adapter, position, "[位置] " + contentJson(msg).getString("address"), null);
    }
}
