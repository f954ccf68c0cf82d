/*
 * Renders one outgoing voice message row with an avatar, a duration label, a bubble sized by clip
 * length, playback on tap, a long-press menu and a send-state indicator. initViews inflates the
 * layout, keeps the host chat activity and looks up the child views. bindMessage then fills them
 * for one message and stores the inherited message, adapter and position fields that the menu
 * actions (recall check, delete, share, forward) read later. A failed send shows a status icon;
 * tapping it resends the stored audio file through the chat activity's client command.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.config.CacheConfig;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.UserGroupCallback;
import com.lorsavio.lib.im.ui.activity.BaseImActivity;
import com.lorsavio.lib.im.ui.activity.ChatActivity;
import com.lorsavio.lib.im.ui.activity.UserInfoActivity;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.VoiceUtils;
import com.lorsavio.lib.im.utils.audio.VoicePlaySpeexClickListener;
import com.lorsavio.utils.LogUtil;

import java.io.File;

public class VoiceSentMessageView extends AbstractMessageView implements MessageBinder {
    private ChatActivity chatActivity;
    private CommonImageView userHead;
    private LinearLayout voiceLayout;
    private TextView durationText;
    private ImageView voiceIcon;
    private ProgressBar sendProgress;
    private ImageView statusIcon;

    private TextView readIconView;

    public VoiceSentMessageView(Context context) {
        super(context);
    }

    @Override
    protected void onDetached() {

    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.row_sent_voice, this);
        // The host must be a BaseImActivity to go on, and it is then used as the ChatActivity;
        // otherwise a tip is shown and no child views are looked up.
        if (context instanceof BaseImActivity) {
            chatActivity = (ChatActivity) context;
        } else {
            CommonTools.showTip(context, "系统异常，请联系管理员！", 2);
            LogUtil.i("VoiceSentMessageView", "聊天视图view没有加载到ChatActivity中");
            return;
        }

        sendProgress = findViewById(R.id.pb_sending);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceLayout = findViewById(R.id.iv_voice_layout);
        statusIcon = findViewById(R.id.msg_status);
        userHead = findViewById(R.id.iv_userhead);
        durationText = findViewById(R.id.tv_length);
        timestampView = findViewById(R.id.timestamp);
        readIconView = findViewById(R.id.readIcon);

        // The avatar is drawn round, falls back to the default image and caches to the shared
        // image cache directory.
        userHead.setCircularImage(true);
        userHead.setDefaultImageResId(R.drawable.default_avatar);
        userHead.setDiskCacheDir(true, CacheConfig.imageCacheDir);

        userHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(chatActivity, UserInfoActivity.class);
                intent.putExtra("NO_SEND", true);
                chatActivity.startActivity(intent);
            }
        });

        statusIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resendMessage();
            }

        });
    }

    @Override
    protected boolean canRecall() {
        // Recall is allowed unless the operate util reports it disabled for this message, and copy
        // is always refused because a voice clip has no text.
        return !IMMessageOperateUtil.isRecallDisabled(message);
    }

    @Override
    protected boolean canCopy() {
        return false;
    }

    @Override
    protected void onDelete() {
        IMMessageOperateUtil.deleteMessage(chatActivity, message);
    }

    @Override
    protected void onShare() {
        IMMessageOperateUtil.shareMessage(chatActivity, message, new UserGroupCallback() {
            @Override
            public void onCallback(IMUserGroup selectedGroup) {
                chatActivity.onGroupSelected(selectedGroup);
            }
        });
    }

    @Override
    protected void onForward() {
        IMMessageOperateUtil.forwardMessage(chatActivity, message, adapter, position);
    }

    @Override
    public void bindMessage(IMMessage msg, MessageAdapter adapter, int position) {
        this.adapter = adapter;
        message = msg;
        this.position = position;
        // The recipient is taken from the host chat before the shared binding and the read-icon
        // setup run on the message.
        msg.setToUserId(chatActivity.getToUserId());
        bindCommon();
        msg.initReadIconView(readIconView);

        // The avatar text is the last character of the sender's name, so "abc" gives "c". A
        // one-character name is used whole, and an empty or null name shows #.
        String name = UserUtils.getUserName(msg.getFromId());
        if (TextUtils.isEmpty(name)) {
            userHead.setText("#");
        } else {
            int len = name.length();
            if (len > 1) userHead.setText(name.substring(len - 1, len));
            else userHead.setText(name);
        }
        userHead.setPhone(msg.getFromId());
        userHead.initCaches();
        userHead.loadUrlWithCache(IMMessageUtils.getAvatarUrl(msg));


        IMMessage.Status status = msg.getStatus();

        long currentTime = msg.getTime();
        long now = System.currentTimeMillis();
        // A message still in progress more than 300000 ms (five minutes) after its time is marked
        // failed in storage and in memory. The local status changes too, so the switch below shows
        // the retry icon. Example: a message bound six minutes after sending shows as failed.
        if (status == IMMessage.Status.INPROGRESS && (now - currentTime) > 300000L) {
            IMMessageUtils.updateMessageStatus(context, msg.getId(), IMMessage.Status.FAIL);
            msg.setStatus(IMMessage.Status.FAIL);
            status = IMMessage.Status.FAIL;
        }

        String content = msg.getContent();
        int seconds;
        if (TextUtils.isEmpty(content)) {
            seconds = 0;
        } else {
            // The content is JSON whose time field holds the clip length in seconds, and empty
            // content gives 0. Example: {"time":7} shows 7".
            seconds = JSON.parseObject(content).getIntValue("time");
        }
        durationText.setText(seconds + "\"");

        ViewGroup.LayoutParams params = voiceLayout.getLayoutParams();
        // The bubble width grows with clip length as computed by VoiceUtils, and the height wraps
        // its content.
        params.width = VoiceUtils.getVoiceBubbleWidth(context, seconds);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        voiceLayout.setLayoutParams(params);

        // Listeners are replaced on each bind, so a recycled row plays and offers the menu for its
        // current message.
        voiceLayout.setOnClickListener(new VoicePlaySpeexClickListener(context, msg, voiceIcon, null));
        voiceLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(voiceLayout);
                return true;
            }
        });

        // SUCCESS hides both indicators, FAIL shows the tappable status icon, and any other status
        // shows the progress spinner.
        switch (status) {
            case SUCCESS:
                sendProgress.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                sendProgress.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                sendProgress.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 重发消息
     */
    private void resendMessage() {
        // Only a user still allowed to send in this chat may resend; otherwise a toast says they
        // were removed from the group.
        if (chatActivity.canSendMessage()) {
            // The chat is told about the resend before the row switches to the sending state and
            // the upload starts.
            chatActivity.prepareResend(message.getId(), message);
            statusIcon.setVisibility(View.GONE);
            sendProgress.setVisibility(View.VISIBLE);

            String param = message.getContent();
            String fileName;
            // The audio path comes from the name field of the JSON content. Empty content or a
            // missing name ends with a toast saying the audio is missing.
            if (TextUtils.isEmpty(param)) {
                fileName = null;
            } else {
                JSONObject jo = JSON.parseObject(param);
                fileName = jo.getString("name");
            }
            if (fileName == null) {
                CommonTools.showToast(context, "音频不存在！");
            } else {
                File[] files = {new File(fileName)};
                // The single audio file is resent under the message's own id.
                chatActivity.getImClientCommand().sendMessageWithFiles(chatActivity, message, files, message.getId(), null, null);
            }
        } else {
            CommonTools.showToast(context, "你已被移出群聊，不能发送消息！");
        }
    }

}
