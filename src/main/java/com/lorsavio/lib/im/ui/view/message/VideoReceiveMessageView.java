/*
 * Row for a received video message: binds the fixed text "[视频]" together with the image path the
 * inherited imagePath helper reads from the content JSON.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 收到的视频消息行
 */
public class VideoReceiveMessageView extends ReceivedRowMessageView {

    public VideoReceiveMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        bindRow(msg, adapter, position, "[视频]", imagePath(contentJson(msg)));
    }
}
