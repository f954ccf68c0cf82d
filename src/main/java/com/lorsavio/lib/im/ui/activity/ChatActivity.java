package com.lorsavio.lib.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.utils.ConversationUtils;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.ImUtil;
import com.lorsavio.lib.im.utils.SmileyUtils;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：会话的消息（自己发的靠右），打开时全部置为已读；可发送文字消息
 */
public class ChatActivity extends BaseImActivity {

    private String conversationId;
    private String associatedId;
    private IMMessage.ChatType chatType;
    private final List<IMMessage> messages = new ArrayList<>();
    private CommonAdapter<IMMessage> adapter;
    private ListView listView;
    private EditText inputView;

    public static void start(Activity activity, IMConversation conversation) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("conversationId", conversation.getId());
        intent.putExtra("associatedId", conversation.getAssociatedId());
        IMMessage.ChatType chatType = conversation.getType() == IMConversation.Type.GROUP
                ? IMMessage.ChatType.GroupChat : IMMessage.ChatType.Chat;
        intent.putExtra("chatType", chatType.name());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        conversationId = getIntent().getStringExtra("conversationId");
        associatedId = getIntent().getStringExtra("associatedId");
        String chatTypeName = getIntent().getStringExtra("chatType");
        chatType = TextUtils.isEmpty(chatTypeName) ? IMMessage.ChatType.Chat : IMMessage.ChatType.valueOf(chatTypeName);

        TopBar topBar = findViewById(R.id.topBar);
        IMConversation conversation = DatabaseUtil.getByField(IMConversation.class, "id", conversationId);
        topBar.setTitle(conversation == null ? associatedId : ConversationUtils.getConversationName(conversation));
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        listView = findViewById(R.id.listview);
        inputView = findViewById(R.id.et_sendmessage);
        View sendBtn = findViewById(R.id.btn_send);
        adapter = new CommonAdapter<IMMessage>(this, R.layout.row_chat_message, messages) {
            @Override
            protected void convert(ViewHolder holder, IMMessage item, int position) {
                bindMessageRow(holder, item);
            }
        };
        listView.setAdapter(adapter);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        if (!canSendMessage()) {
            inputView.setEnabled(false);
            sendBtn.setEnabled(false);
        }
        loadMessages();
    }

    public boolean canSendMessage() {
        return !ImUtil.isImDisabled();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            CommonTools.showToast(this, "请输入消息内容");
            return;
        }
        IMConversation.Type type = chatType == IMMessage.ChatType.GroupChat ? IMConversation.Type.GROUP : IMConversation.Type.NORMAL;
        IMMessageOperateUtil.sendMessage(this, associatedId, type, IMMessage.Type.TEXT, text, null);
        inputView.setText("");
    }

    /**
     * 读取会话消息并置为已读，未读数随之变化
     */
    private void loadMessages() {
        if (TextUtils.isEmpty(conversationId)) {
            IMConversation conversation = IMConversation.getConversation(associatedId);
            conversationId = conversation == null ? null : conversation.getId();
        }
        messages.clear();
        if (conversationId != null) {
            for (IMMessage message : IMMessageUtils.getMessages(this, conversationId)) {
                if (message.getType() != IMMessage.Type.CMD) {
                    messages.add(message);
                }
            }
            IMMessageUtils.markConversationRead(conversationId);
            postEvent(new UnreadNumChangeEvent());
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    private void bindMessageRow(ViewHolder holder, IMMessage item) {
        boolean send = item.getDirect() == IMMessage.Direct.SEND;
        TextView nameView = holder.getView(R.id.tv_userid);
        TextView timeView = holder.getView(R.id.timestamp);
        TextView contentView = holder.getView(R.id.tv_chatcontent);
        TextView stateView = holder.getView(R.id.msg_status);
        nameView.setText(send ? "我" : item.fetchFromerName(this));
        timeView.setText(DateUtil.format(item.getShowTime(), "MM-dd HH:mm"));
        String digest = IMMessage.getMessageDigest(item);
        if (item.getType() == IMMessage.Type.TEXT) {
            contentView.setText(SmileyUtils.toSmileySpannable(this, digest == null ? "" : digest), TextView.BufferType.SPANNABLE);
        } else {
            contentView.setText(digest);
        }
        contentView.setBackgroundResource(send ? R.drawable.chatto_bg : R.drawable.chatfrom_bg);
        ((android.widget.LinearLayout) holder.getConvertView()).setGravity(send ? android.view.Gravity.END : android.view.Gravity.START);
        if (send && item.getStatus() == IMMessage.Status.FAIL) {
            stateView.setText("发送失败");
            stateView.setVisibility(View.VISIBLE);
        } else if (send && item.getStatus() == IMMessage.Status.INPROGRESS) {
            stateView.setText("发送中");
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        if (message.getConversationId() != null && message.getConversationId().equals(conversationId)
                || conversationId == null && associatedId != null && (associatedId.equals(message.getToId()) || associatedId.equals(message.getFromId()))) {
            loadMessages();
        }
    }

    @Override
    public void onMessageSendResult(String messageId, boolean result) {
        loadMessages();
    }
}
