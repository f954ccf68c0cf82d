package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;

/**
 * 提示行（命令消息，如撤回、群成员变化）：居中的灰色文字
 */
public class AlertMessageView extends AbstractMessageView implements MessageBinder {
    private TextView alertView;

    public AlertMessageView(Context context) {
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
        LayoutInflater.from(context).inflate(R.layout.row_chat_alert, this);
        timestampView = findViewById(R.id.timestamp);
        alertView = findViewById(R.id.tv_alert);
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
    }

    @Override
    protected void onForward() {
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        this.message = msg;
        this.adapter = adapter;
        this.position = position;
        bindCommon();
        alertView.setText(msg.getContent());
    }
}
