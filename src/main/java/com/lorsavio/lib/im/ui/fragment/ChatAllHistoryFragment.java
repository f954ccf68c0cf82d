package com.lorsavio.lib.im.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorsavio.lib.common.event.ConversationChangeEvent;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.ui.activity.ChatActivity;
import com.lorsavio.lib.im.ui.activity.NotificationActivity;
import com.lorsavio.lib.im.ui.activity.UnreadNumHelper;
import com.lorsavio.lib.im.utils.ConversationUtils;
import com.lorsavio.lib.im.utils.DateUtils;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.SmileyUtils;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息页：消息中心入口和聊天会话列表（置顶在前，新的在前），会话或未读数变化时刷新
 */
public class ChatAllHistoryFragment extends Fragment {

    private final List<IMConversation> conversations = new ArrayList<>();
    private CommonAdapter<IMConversation> adapter;
    private View emptyView;
    private TextView notifyUnreadView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_all_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TopBar topBar = view.findViewById(R.id.topBar);
        topBar.setTitle("消息");
        topBar.setLeftVisible(false);
        ListView listView = view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.emptyView);
        notifyUnreadView = view.findViewById(R.id.notify_unread_number);
        view.findViewById(R.id.panel_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                intent.putExtra("EXTRA_UNREADED", UnreadNumHelper.getNotifyUnreadNum());
                startActivity(intent);
            }
        });
        adapter = new CommonAdapter<IMConversation>(getActivity(), R.layout.row_chat_history, conversations) {
            @Override
            protected void convert(ViewHolder holder, IMConversation item, int position) {
                bindConversationRow(holder, item);
            }
        };
        listView.setAdapter(adapter);
        EventBusUtil.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBusUtil.unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadNumChangeEvent event) {
        refresh();
    }

    /**
     * 重新读取会话：单聊和群聊会话，置顶(level小)在前，同级按最后消息时间倒序
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        List<IMConversation> list = DatabaseUtil.queryList(IMConversation.class,
                "select * from im_conversation where available=1 order by level,time desc", null);
        for (IMConversation item : list) {
            if (item.getType() != IMConversation.Type.NORMAL && item.getType() != IMConversation.Type.GROUP) {
                continue;
            }
            item.setUnreadMsgCount(IMMessageUtils.getUnreadCount(item.getId()));
            item.setName(ConversationUtils.getConversationName(item));
            item.setIcon(ConversationUtils.getConversationIcon(getActivity(), item));
            conversations.add(item);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        int notifyCount = UnreadNumHelper.getNotifyUnreadNum();
        if (notifyCount > 0) {
            notifyUnreadView.setText(notifyCount > 99 ? "99+" : String.valueOf(notifyCount));
            notifyUnreadView.setVisibility(View.VISIBLE);
        } else {
            notifyUnreadView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindConversationRow(ViewHolder holder, final IMConversation item) {
        TextView name = holder.getView(R.id.name);
        TextView unreadLabel = holder.getView(R.id.unread_msg_number);
        TextView message = holder.getView(R.id.message);
        TextView time = holder.getView(R.id.time);
        CommonImageView avatar = holder.getView(R.id.avatar);
        View msgState = holder.getView(R.id.msg_state);
        message.setText("");
        msgState.setVisibility(View.GONE);
        avatar.setCircularImage(true);
        if (item.getType() == IMConversation.Type.GROUP) {
            avatar.setMyImageResource(R.drawable.chaticon_group);
        } else {
            String avatarText = "";
            if (!TextUtils.isEmpty(item.getName())) {
                int len = item.getName().length();
                avatarText = item.getName().substring(len - 1, len);
            }
            avatar.setText(avatarText);
            avatar.setPhone(item.getAssociatedId());
            avatar.loadUrlWithCache(item.getIcon());
        }
        time.setText(DateUtils.formatTime(new Date(item.getLastOptime())));
        name.setText(item.getName());
        int count = item.getUnreadMsgCount();
        if (count > 0) {
            unreadLabel.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
        IMMessage lastMsg = item.getLastMessage(getActivity());
        if (lastMsg != null) {
            String digest = IMMessage.getMessageDigest(lastMsg);
            if (TextUtils.isEmpty(digest)) {
                digest = " ";
            }
            if (item.getType() == IMConversation.Type.GROUP && !TextUtils.isEmpty(lastMsg.getFromId())) {
                digest = UserUtils.getUserName(lastMsg.getFromId()) + ":" + digest;
            }
            message.setTextColor(Color.GRAY);
            if (lastMsg.getType() == IMMessage.Type.TEXT) {
                message.setText(SmileyUtils.toSmileySpannable(getActivity(), digest), TextView.BufferType.SPANNABLE);
            } else {
                message.setText(digest);
            }
            if (lastMsg.getDirect() == IMMessage.Direct.SEND && lastMsg.getStatus() == IMMessage.Status.FAIL) {
                msgState.setVisibility(View.VISIBLE);
            }
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.start(getActivity(), item);
            }
        });
    }
}
