/*
 * Row for a received voice message that builds its own layout instead of the shared row.
 * bindMessage fills in the avatar, sender name, duration and unread dot, and sizes the bubble by
 * duration. A tap goes to a playback listener and a long press opens the row menu.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.VoiceUtils;
import com.lorsavio.lib.im.utils.audio.VoicePlaySpeexClickListener;

/**
 * 收到的语音消息行：气泡宽度随时长，未听的语音带红点，点击播放
 */
public class VoiceReceiveMessageView extends ReceivedRowMessageView {
    private CommonImageView userHead;
    private TextView nameView;
    private LinearLayout voiceLayout;
    private ImageView voiceIcon;
    private TextView durationText;
    private ImageView unreadIcon;

    public VoiceReceiveMessageView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Inflates a voice-specific layout instead of calling inflateRow, so timestampView, the
        // inherited field, has to be assigned here.
        LayoutInflater.from(context).inflate(R.layout.row_received_voice, this);
        timestampView = findViewById(R.id.timestamp);
        userHead = findViewById(R.id.iv_userhead);
        nameView = findViewById(R.id.tv_userid);
        voiceLayout = findViewById(R.id.iv_voice_layout);
        voiceIcon = findViewById(R.id.iv_voice);
        durationText = findViewById(R.id.tv_length);
        unreadIcon = findViewById(R.id.iv_unread_voice);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        // Stores message, adapter and position on the inherited fields here, before bindCommon
        // runs, because bindRow is not used.
        this.message = msg;
        this.adapter = adapter;
        this.position = position;
        if (getChatActivity() != null) {
            // Outside a chat activity, the message's toUserId is left unchanged.
            msg.setToUserId(getChatActivity().getToUserId());
        }
        bindCommon();
        bindAvatar(userHead, msg);
        nameView.setText(UserUtils.getUserName(msg.getFromId()));
        // The sender name is shown only in group chats; in a single chat it is GONE and takes no
        // space.
        nameView.setVisibility(msg.getChatType() == IMMessage.ChatType.GroupChat ? View.VISIBLE : View.GONE);
        // Duration in seconds from the content's time field; a missing field reads as 0 and shows
        // as 0".
        int seconds = contentJson(msg).getIntValue("time");
        durationText.setText(seconds + "\"");
        ViewGroup.LayoutParams params = voiceLayout.getLayoutParams();
        params.width = VoiceUtils.getVoiceBubbleWidth(context, seconds);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        voiceLayout.setLayoutParams(params);
        // A received voice is saved with status CREATE (see ResultParseUtil), so CREATE shows the
        // red dot; the play listener is also given the dot view.
        unreadIcon.setVisibility(msg.getStatus() == IMMessage.Status.CREATE ? View.VISIBLE : View.GONE);
        voiceLayout.setOnClickListener(new VoicePlaySpeexClickListener(context, msg, voiceIcon, unreadIcon));
        // Returning true consumes the long press, so the click listener does not also start
        // playback.
        voiceLayout.setOnLongClickListener(v -> {
            showMenu(voiceLayout);
            return true;
        });
    }
}
