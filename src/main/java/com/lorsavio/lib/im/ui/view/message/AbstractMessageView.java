package com.lorsavio.lib.im.ui.view.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.app.AlertDialog;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.config.CacheConfig;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.activity.ChatActivity;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.SmileyUtils;
import com.lorsavio.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息行的基类：时间标签、头像、发送状态和长按菜单（复制、删除、转发、分享、撤回）。
 * 子类在 initViews 中加载行布局，在 bindMessage 中绑定消息内容。
 */
public abstract class AbstractMessageView extends LinearLayout {
    /**
     * 与上一条消息相隔超过此时长才显示时间标签
     */
    private static final long TIMESTAMP_INTERVAL = 5 * 60 * 1000L;
    /**
     * 发送中超过此时长视为发送失败
     */
    private static final long SEND_TIMEOUT = 300000L;

    protected Context context;
    protected IMMessage message;
    protected MessageAdapter adapter;
    protected int position;
    protected TextView timestampView;

    public AbstractMessageView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        initViews();
    }

    protected abstract void onAttached();

    protected abstract void onDetached();

    protected abstract void initViews();

    protected abstract boolean canRecall();

    protected abstract boolean canCopy();

    protected abstract void onDelete();

    protected abstract void onShare();

    protected abstract void onForward();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        onDetached();
        super.onDetachedFromWindow();
    }

    protected ChatActivity getChatActivity() {
        return context instanceof ChatActivity ? (ChatActivity) context : null;
    }

    /**
     * 时间标签：第一条或与上一条相隔超过5分钟时显示
     */
    protected void bindCommon() {
        if (timestampView == null) {
            return;
        }
        long time = message.getShowTime();
        boolean show = position == 0;
        if (!show && adapter != null && position - 1 < adapter.getCount()) {
            show = time - adapter.getItem(position - 1).getShowTime() > TIMESTAMP_INTERVAL;
        }
        if (show) {
            timestampView.setText(DateUtil.format(time, "yyyy-MM-dd HH:mm"));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            timestampView.setVisibility(View.GONE);
        }
    }

    /**
     * 长按菜单
     */
    protected void showMenu(View anchor) {
        final List<String> items = new ArrayList<>();
        if (canCopy()) {
            items.add("复制");
        }
        items.add("删除");
        items.add("转发");
        items.add("分享");
        if (canRecall()) {
            items.add("撤回");
        }
        new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), (dialog, which) -> {
            String item = items.get(which);
            if ("复制".equals(item)) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
                CommonTools.showToast(context, "已复制");
            } else if ("删除".equals(item)) {
                onDelete();
            } else if ("转发".equals(item)) {
                onForward();
            } else if ("分享".equals(item)) {
                onShare();
            } else if ("撤回".equals(item)) {
                IMMessageOperateUtil.recallMessage(getChatActivity(), message);
            }
        }).show();
    }

    // ------------------------------------------------------------ 各行共用的绑定

    /**
     * 附件类消息的内容为 JSON；不是 JSON 时为空对象
     */
    protected static com.alibaba.fastjson.JSONObject contentJson(IMMessage msg) {
        try {
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(msg.getContent());
            return obj == null ? new com.alibaba.fastjson.JSONObject() : obj;
        } catch (Exception e) {
            return new com.alibaba.fastjson.JSONObject();
        }
    }

    /**
     * 图片地址：本地文件存在时用本地路径，否则用服务端的缩略图或原图
     */
    protected static String imagePath(com.alibaba.fastjson.JSONObject content) {
        String local = content.getString("name");
        if (!TextUtils.isEmpty(local) && new java.io.File(local).isFile()) {
            return local;
        }
        String key = content.getString("thumbnail");
        if (TextUtils.isEmpty(key)) {
            key = content.getString("url");
        }
        return TextUtils.isEmpty(key) ? null : com.lorsavio.lib.tool.util.ImageHelper.getImageUrl(key, true);
    }

    /**
     * 头像：有头像地址时加载，否则显示姓名的最后一个字
     */
    protected void bindAvatar(CommonImageView userHead, IMMessage msg) {
        userHead.setCircularImage(true);
        userHead.setDefaultImageResId(R.drawable.default_avatar);
        userHead.setDiskCacheDir(true, CacheConfig.imageCacheDir);
        String name = UserUtils.getUserName(msg.getFromId());
        if (TextUtils.isEmpty(name)) {
            userHead.setText("#");
        } else {
            userHead.setText(name.substring(name.length() - 1));
        }
        userHead.setPhone(msg.getFromId());
        userHead.initCaches();
        userHead.loadUrlWithCache(IMMessageUtils.getAvatarUrl(msg));
    }

    /**
     * 发送状态：成功都不显示，失败显示重发图标，其他显示进度；发送中超过5分钟的记为失败
     */
    protected void bindSendStatus(ProgressBar sendProgress, ImageView statusIcon) {
        if (message.getStatus() == IMMessage.Status.INPROGRESS && System.currentTimeMillis() - message.getTime() > SEND_TIMEOUT) {
            IMMessageUtils.updateMessageStatus(context, message.getId(), IMMessage.Status.FAIL);
            message.setStatus(IMMessage.Status.FAIL);
        }
        switch (message.getStatus()) {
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
     * 发出的图片、位置、文件、视频等消息行：布局 row_sent_message，内容由 bindContent 填写
     */
    protected void inflateRow(boolean send) {
        LayoutInflater.from(context).inflate(send ? R.layout.row_sent_message : R.layout.row_received_message, this);
        timestampView = findViewById(R.id.timestamp);
    }

    /**
     * 绑定一条行：头像、名称、状态、内容和长按菜单
     */
    protected void bindRow(IMMessage msg, MessageAdapter adapter, int position, CharSequence text, String imagePath) {
        this.message = msg;
        this.adapter = adapter;
        this.position = position;
        bindCommon();
        bindAvatar((CommonImageView) findViewById(R.id.iv_userhead), msg);
        TextView nameView = findViewById(R.id.tv_userid);
        if (nameView != null) {
            nameView.setText(UserUtils.getUserName(msg.getFromId()));
            nameView.setVisibility(msg.getChatType() == IMMessage.ChatType.GroupChat ? View.VISIBLE : View.GONE);
        }
        ProgressBar progress = findViewById(R.id.pb_sending);
        ImageView statusIcon = findViewById(R.id.msg_status);
        if (progress != null && statusIcon != null) {
            bindSendStatus(progress, statusIcon);
            statusIcon.setOnClickListener(v -> {
                resendMessage();
            });
        }
        TextView readIcon = findViewById(R.id.readIcon);
        if (readIcon != null) {
            msg.initReadIconView(readIcon);
        }
        TextView contentView = findViewById(R.id.tv_chatcontent);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (msg.getType() == IMMessage.Type.TEXT) {
            contentView.setText(SmileyUtils.toSmileySpannable(context, text == null ? "" : text.toString()), TextView.BufferType.SPANNABLE);
        } else {
            contentView.setText(text);
        }
        CommonImageView picture = findViewById(R.id.iv_picture);
        if (TextUtils.isEmpty(imagePath)) {
            picture.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            if (imagePath.startsWith("/")) {
                picture.loadPath(imagePath);
            } else {
                picture.loadUrlWithCache(imagePath);
            }
        }
        View bubble = findViewById(R.id.bubble);
        bubble.setOnLongClickListener(v -> {
            showMenu(bubble);
            return true;
        });
    }

    /**
     * 重发失败的消息，附件取本地文件
     */
    private void resendMessage() {
        ChatActivity chat = getChatActivity();
        if (chat == null) {
            return;
        }
        if (!chat.canSendMessage()) {
            CommonTools.showToast(context, "你已被移出群聊，不能发送消息！");
            return;
        }
        chat.prepareResend(message.getId(), message);
        java.io.File file = IMMessageOperateUtil.getLocalFile(message);
        java.io.File[] files = file == null ? null : new java.io.File[]{file};
        chat.getImClientCommand().sendMessageWithFiles(chat, message, files, message.getId(), null, null);
    }

    /**
     * 删除、转发、分享对各类消息都相同
     */
    protected void deleteMessage() {
        IMMessageOperateUtil.deleteMessage(getChatActivity(), message);
    }

    protected void forwardMessage() {
        IMMessageOperateUtil.forwardMessage(getChatActivity(), message, adapter, position);
    }

    protected void shareMessage() {
        final ChatActivity chat = getChatActivity();
        IMMessageOperateUtil.shareMessage(chat, message, chat::onGroupSelected);
    }
}
