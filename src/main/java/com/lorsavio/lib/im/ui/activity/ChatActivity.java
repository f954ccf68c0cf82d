/*
 * Chat screen for one conversation, identified by conversationId or, when that is missing, by
 * associatedId (the peer or group). loadMessages is the single refresh path: it resolves the
 * conversation, reads its messages, marks them read, sends read receipts and refreshes the list.
 * It runs on create and on each relevant listener callback. Text is sent from the input field and
 * voice through press-to-talk recording, both via IMMessageOperateUtil, with the conversation type
 * derived from chatType.
 */
package com.lorsavio.lib.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.ConversationUtils;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.ImUtil;
import com.lorsavio.lib.im.utils.audio.VoicePlaySpeexClickListener;
import com.lorsavio.lib.im.utils.audio.VoiceRecorder;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：会话的消息（按类型和方向的消息行），打开时全部置为已读；可发送文字和语音消息
 */
public class ChatActivity extends BaseImActivity {
    private static final int REQUEST_PICK_USER = 101;

    /**
     * May be null on entry; loadMessages resolves it from associatedId once a conversation exists.
     */
    private String conversationId;
    private String associatedId;
    /**
     * Decides the conversation type when sending: GroupChat sends as GROUP, and anything else as
     * NORMAL.
     */
    private IMMessage.ChatType chatType;
    private MessageAdapter adapter;
    /**
     * One-shot receiver for the next pickUser result, cleared after a successful pick.
     */
    private OnUserPickedListener userPickedListener;
    private ListView listView;
    private EditText inputView;
    private TextView recordingHint;
    private VoiceRecorder voiceRecorder;
    /**
     * Non-null only while a recording is in progress; finishVoice uses it to tell whether there is
     * anything to stop.
     */
    private File voiceFile;

    public static void start(Activity activity, IMConversation conversation) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("conversationId", conversation.getId());
        intent.putExtra("associatedId", conversation.getAssociatedId());
        // Only GROUP conversations map to GroupChat; the enum name travels as a string extra and
        // is read back with valueOf.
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
        // A missing extra defaults to Chat, while a name that is not a ChatType constant makes
        // valueOf throw IllegalArgumentException.
        chatType = TextUtils.isEmpty(chatTypeName) ? IMMessage.ChatType.Chat : IMMessage.ChatType.valueOf(chatTypeName);

        TopBar topBar = findViewById(R.id.topBar);
        IMConversation conversation = DatabaseUtil.getByField(IMConversation.class, "id", conversationId);
        // Falls back to associatedId as the title when no conversation row exists yet.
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
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        recordingHint = findViewById(R.id.recording_hint);
        View speakBtn = findViewById(R.id.btn_press_to_speak);
        voiceRecorder = new VoiceRecorder(new Handler(Looper.getMainLooper(), msg -> {
            // what 1 carries a level in arg1, clamped to 0..13 and drawn as one to fourteen bars,
            // so arg1 5 shows six bars; what 2 carries the seconds left.
            if (msg.what == 1) {
                recordingHint.setText("正在录音，松开发送" + "||||||||||||||".substring(0, Math.max(0, Math.min(13, msg.arg1)) + 1));
            } else if (msg.what == 2) {
                recordingHint.setText("还可以说" + msg.arg1 + "秒");
            }
            return true;
        }));
        speakBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startVoice();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                finishVoice(true);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                finishVoice(false);
            }
            // Consuming every event, including ACTION_DOWN, keeps the following UP or CANCEL
            // coming to this listener; move events are ignored.
            return true;
        });
        // Disabling the views also blocks the touch path, since a disabled view does not call its
        // OnTouchListener.
        if (!canSendMessage()) {
            inputView.setEnabled(false);
            sendBtn.setEnabled(false);
            speakBtn.setEnabled(false);
        }
        loadMessages();
    }

    public boolean canSendMessage() {
        return !ImUtil.isImDisabled();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Whitespace-only input is rejected, but accepted text is sent untrimmed, spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            CommonTools.showToast(this, "请输入消息内容");
            return;
        }
        IMConversation.Type type = chatType == IMMessage.ChatType.GroupChat ? IMConversation.Type.GROUP : IMConversation.Type.NORMAL;
        IMMessageOperateUtil.sendMessage(this, associatedId, type, IMMessage.Type.TEXT, text, null);
        // The field is cleared right after the text is handed off, whatever the send result.
        inputView.setText("");
    }

    private void startVoice() {
        // Stops any voice message being played before recording starts.
        VoicePlaySpeexClickListener.stopCurrent();
        voiceFile = voiceRecorder.startRecording(this);
        // A null file means recording did not start; voiceFile stays null, so the matching
        // finishVoice does nothing.
        if (voiceFile == null) {
            CommonTools.showToast(this, "录音失败，请检查录音权限");
            return;
        }
        recordingHint.setText("正在录音，松开发送");
        recordingHint.setVisibility(View.VISIBLE);
    }

    /**
     * 松开发送语音（不足1秒不发送），取消时放弃
     */
    private void finishVoice(boolean send) {
        // The hint is hidden on every call, even when nothing was recording.
        recordingHint.setVisibility(View.GONE);
        if (voiceFile == null) {
            return;
        }
        int seconds = voiceRecorder.stopRecording();
        // Cancelled recordings and recordings under one second are discarded; only a release (send
        // true) shows the too-short toast, as for a 0-second tap.
        if (!send || seconds < 1) {
            voiceRecorder.discardRecording();
            if (send) {
                CommonTools.showToast(this, "录音时间太短");
            }
        } else {
            JSONObject content = new JSONObject();
            content.put("name", voiceFile.getAbsolutePath());
            // The stored duration is capped at 60; for example, a 75-second recording is sent as
            // 60.
            content.put("time", Math.min(seconds, 60));
            IMConversation.Type type = chatType == IMMessage.ChatType.GroupChat ? IMConversation.Type.GROUP : IMConversation.Type.NORMAL;
            IMMessageOperateUtil.sendMessage(this, associatedId, type, IMMessage.Type.VOICE, content.toJSONString(), voiceFile);
        }
        // Clearing it turns later calls, such as a second UP, a CANCEL or onPause, into no-ops.
        voiceFile = null;
    }

    @Override
    protected void onPause() {
        // Leaving the screen mid-recording discards the recording rather than sending it.
        finishVoice(false);
        super.onPause();
    }

    /**
     * 读取会话消息并置为已读（收到的未读消息回执已读），未读数随之变化
     */
    private void loadMessages() {
        // A chat opened before its conversation existed looks the conversation up by associatedId
        // on each load until it is found.
        if (TextUtils.isEmpty(conversationId)) {
            IMConversation conversation = IMConversation.getConversation(associatedId);
            conversationId = conversation == null ? null : conversation.getId();
        }
        List<IMMessage> messages = new ArrayList<>();
        if (conversationId != null) {
            messages = IMMessageUtils.getMessages(this, conversationId);
            List<String> unreadIds = new ArrayList<>();
            for (IMMessage message : messages) {
                // Unread received IDs are collected before the conversation is marked read, so the
                // receipt covers the messages that were unread at this load.
                if (message.getDirect() == IMMessage.Direct.RECEIVE && message.isUnread()) {
                    unreadIds.add(message.getId());
                }
            }
            IMMessageUtils.markConversationRead(conversationId);
            if (!unreadIds.isEmpty()) {
                IMMessageUtils.sendReadReceipt(associatedId, unreadIds);
            }
            // Posted on every load that has a conversation, even when nothing changed.
            postEvent(new UnreadNumChangeEvent());
        }
        adapter.setMessages(messages);
        listView.setSelection(messages.size() - 1);
    }

    /**
     * 消息被删除、撤回后重新读取
     */
    public void reload() {
        loadMessages();
    }

    /**
     * 单聊为对方手机号，群聊为群ID
     */
    public String getToUserId() {
        return associatedId;
    }

    public ImClientCommandImpl getImClientCommand() {
        return ImClientCommandImpl.getInstance();
    }

    /**
     * 重发前把消息改回“发送中”
     */
    public void prepareResend(String msgId, IMMessage message) {
        // Updates both the in-memory message the adapter shows and the stored status, then
        // redraws; the time is reset to now.
        message.setStatus(IMMessage.Status.INPROGRESS);
        message.setTime(System.currentTimeMillis());
        IMMessageUtils.updateMessageStatus(this, msgId, IMMessage.Status.INPROGRESS);
        adapter.notifyDataSetChanged();
    }

    /**
     * 消息分享给了某人或某群后，打开与其的会话
     */
    public void onGroupSelected(IMUserGroup group) {
        IMConversation conversation = null;
        // Prefers the group's conversation ID and otherwise looks the conversation up by the
        // linked group's ID; with neither, or with no stored conversation, nothing happens.
        if (group.getConversationId() != null) {
            conversation = DatabaseUtil.getByField(IMConversation.class, "id", group.getConversationId());
        } else if (group.getLinkGroup() != null) {
            conversation = IMConversation.getConversation(group.getLinkGroup().getId());
        }
        // Sharing into the current conversation keeps this screen open; otherwise the target chat
        // opens and this one finishes.
        if (conversation != null && !conversation.getId().equals(conversationId)) {
            start(this, conversation);
            finishSelf();
        }
    }

    public interface OnUserPickedListener {
        void onUserPicked(IMUser user);
    }

    /**
     * 从通讯录选一个人员
     */
    public void pickUser(OnUserPickedListener listener) {
        userPickedListener = listener;
        SharedContactsActivity.startSelected(this, null, null, null, false, false, true, REQUEST_PICK_USER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are taken only for the pick request while a listener is set; a cancelled pick
        // leaves the listener in place until the next pickUser replaces it.
        if (requestCode == REQUEST_PICK_USER && resultCode == Activity.RESULT_OK && data != null && userPickedListener != null) {
            IMUser user = JSON.parseObject(data.getStringExtra("userinfo"), IMUser.class);
            if (user != null) {
                userPickedListener.onUserPicked(user);
            }
            userPickedListener = null;
        }
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        // && binds tighter than ||, so a message matches when its conversation ID equals ours.
        // While ours is still unknown, it also matches when associatedId is its recipient or
        // sender, which covers a chat opened before its conversation existed.
        if (message.getConversationId() != null && message.getConversationId().equals(conversationId)
                || conversationId == null && associatedId != null && (associatedId.equals(message.getToId()) || associatedId.equals(message.getFromId()))) {
            loadMessages();
        }
    }

    @Override
    public void onMessageSendResult(String messageId, boolean result) {
        // Reloads for every send result, including results for messages of other conversations.
        loadMessages();
    }

    @Override
    public void onMessageRead(String userId, String msgId, java.util.HashSet<String> ids) {
        // Likewise, any read receipt triggers a full reload.
        loadMessages();
    }
}
