package com.lorsavio.lib.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.view.message.MessageBinder;
import com.lorsavio.lib.im.ui.view.message.MessageViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：每种消息类型和方向一种行视图，由 MessageViewCreator 创建并绑定
 */
public class MessageAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 13;

    private final Context context;
    private final List<IMMessage> messages = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<IMMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void removeMessage(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(message.getId())) {
                messages.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return MessageViewCreator.getMessageViewType(messages.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = messages.get(position);
        if (convertView == null) {
            MessageBinder binder = MessageViewCreator.createView(context, getItemViewType(position));
            if (binder == null) {
                return new TextView(context);
            }
            convertView = (View) binder;
        }
        if (convertView instanceof MessageBinder) {
            ((MessageBinder) convertView).bindMessage(message, this, position);
        }
        return convertView;
    }
}
