/*
 * Row for a received image message: binds an empty text and the image path that the inherited
 * imagePath helper reads from the content JSON.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 收到的图片消息行
 */
public class ImageReceiveMessageView extends ReceivedRowMessageView {

    public ImageReceiveMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        bindRow(msg, adapter, position, "", imagePath(contentJson(msg)));
    }
}
