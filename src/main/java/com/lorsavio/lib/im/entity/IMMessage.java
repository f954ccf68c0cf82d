/*
 * Models one chat message stored in im_message, keyed by its id, with nested enums for status,
 * content type, direction and single versus group chat. Besides plain state it offers small
 * derivations: the time to show, a text digest for previews, the sender's name looked up by
 * fromId, and the read-status label in a view. ChatType converts to and from an integer code and
 * to IMConversation.Type.
 */
package com.lorsavio.lib.im.entity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.common.util.UserUtils;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 数据模型，消息
 *
 **/

@DatabaseTable(tableName = IMMessage.TABNAME)
public class IMMessage implements Serializable {
	private static final long serialVersionUID = -6376197936748463012L;

	public static final String TABNAME = "im_message";

	/**
	 * 消息状态
	 */
	public static enum Status {
		/**
		 * 成功
		 */
		SUCCESS,
		/**
		 * 失败
		 */
		FAIL,
		/**
		 * 发送中
		 */
		INPROGRESS,
		/**
		 * 准备发送的草稿
		 */
		CREATE,
		/**
		 * 暂停
		 */
		SUSPEND,
	}

	/**
	 * 消息类型
	 */
	public enum Type {
		/**
		 * 文本
		 */
		TEXT,
		/**
		 * 图片
		 */
		IMAGE,
		/**
		 * 视频
		 */
		VIDEO,
		/**
		 * 地址
		 */
		LOCATION,
		/**
		 * 音频
		 */
		VOICE,
		/**
		 * 文件
		 */
		FILE,
		/**
		 * 命令消息
		 */
		CMD,
		
		/**
		 * 群公告消息
		 */
		NOTICE;
	}


	public enum Direct {
		/**
		 * 发送
		 */
		SEND,
		/**
		 * 接收
		 */
		RECEIVE;

	}

	public enum ChatType {
		/**
		 * 单聊
		 */
		Chat,
		/**
		 * 群聊
		 */
		GroupChat;

		/**
		 * Only 0 means single chat; every other value, negative ones included, gives GroupChat.
		 * getRemarkNum is the reverse mapping, so getChatType(c.getRemarkNum()) returns c.
		 */
		public static ChatType getChatType(int type) {
			if (type == 0) {
				return ChatType.Chat;
			} else {
				return ChatType.GroupChat;
			}
		}

		public IMConversation.Type getConversationType() {
			if (this == ChatType.Chat) {
				return IMConversation.Type.NORMAL;
			} else {
				return IMConversation.Type.GROUP;
			}
		}

		public int getRemarkNum() {
			if (this == ChatType.Chat) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * 消息ID
	 */
	@DatabaseField(columnName = "id", id = true)
	@Setter@Getter
	private String id;

	/**
	 * 消息类型
	 */
	@DatabaseField(columnName = "type")
	@Setter@Getter
	private Type type = Type.TEXT;

	/**
	 * 时间
	 */
	@DatabaseField(columnName = "time")
	@Getter @Setter
	private long time;
	
	
	/**
	 * 服务器返回的发送时间
	 */
	@DatabaseField(columnName = "nettime")
	@Getter @Setter
	private long netTime;

	/**
	 * 方向 发送 接收
	 */
	@DatabaseField(columnName = "direct")
	@Getter @Setter
	private Direct direct;

	/**
	 * 消息发送方ID
	 */
	@DatabaseField(columnName = "fromid")
	@Getter @Setter
	private String fromId;

	/**
	 * 消息接收方ID
	 */
	@DatabaseField(columnName = "toid")
	@Setter
	@Getter
	private String toId;

	/**
	 * 消息状态
	 */
	@DatabaseField(columnName = "status")
	@Getter @Setter
	private Status status = IMMessage.Status.CREATE;

	/**
	 * 单聊或者群聊
	 */
	@DatabaseField(columnName = "chattype")
	@Getter @Setter
	private ChatType chatType = IMMessage.ChatType.Chat;

	/**
	 * 消息内容 可能为文本，图片，地址，音频，文件
	 */
	@DatabaseField(columnName = "content")
	@Getter @Setter
	private String content;

	/**
	 * Has no column annotation, so it is not persisted and reads null after a reload.
	 */
	@Getter @Setter
	private String toUserId;



	@DatabaseField(columnName = "isdelivered")
	@Getter @Setter
	private boolean delivered = false;

	@DatabaseField(columnName = "isacked")
	@Getter @Setter
	private boolean acked = false;

	/**
	 * 消息是否已读
	 */
	@DatabaseField(columnName = "unread")
	@Getter @Setter
	private boolean unread = true;


	@DatabaseField(columnName = "conversationid")
	@Setter
	@Getter
	private String conversationId;
	
	/**
	 * Exposed through isUnread_send and setUnread_send. initReadIconView shows 未读 when it is true
	 * and 已读 when it is false.
	 */
	@DatabaseField(columnName = "unread_send")
	private boolean unreadSend;

	public boolean isUnread_send() {
		return unreadSend;
	}

	public void setUnread_send(boolean unreadSend) {
		this.unreadSend = unreadSend;
	}

	/**
	 * Not a column, so it is kept only in memory.
	 */
	private int chatTypeAccept;


	public long getShowTime() {
		// A nonzero netTime wins, so a message with time 1000 and netTime 1200 shows 1200; a
		// netTime of 0 falls back to time.
		if (netTime != 0) {
			return netTime;
		}
		return time;
	}

	public String fetchFromerName(Context ctx) {

		return UserUtils.getUserName(fromId);
	}

	public static String getMessageDigest(IMMessage message) {
		String digest;
		// Text and CMD messages show their raw content, media types show a bracketed label, and
		// NOTICE falls to the empty-string default. getType must be non-null, since a switch on a
		// null enum throws NullPointerException.
		switch (message.getType()) {
		case TEXT:
			digest = message.getContent();
			break;
		case IMAGE:
			digest = "[图片]";
			break;
		case VOICE:
			digest = "[语音]";
			break;
		case LOCATION:
			digest = "[位置]";
			break;
		case VIDEO:
			digest = "[视频]";
			break;
		case FILE:
			digest = "[文件]";
			break;
		case CMD:
			digest = message.getContent();
			break;
		default:
			digest = "";
			break;
		}
		return digest;
	}

	public void setChatTypeAccept(int chatTypeAccept) {
		this.chatTypeAccept = chatTypeAccept;
	}

	public int getChatTypeAccept() {
		return this.chatTypeAccept;
	}



	/**
	 * 初始化状态View
	 */
	public void initReadIconView(TextView tv_read_icon) {

		// Only single-chat messages show the label; in a group chat it is set to GONE so it takes
		// no layout space.
		if (this.chatType == ChatType.Chat) {
			if (unreadSend) {
				tv_read_icon.setText("未读");
			} else {
				tv_read_icon.setText("已读");
			}
			tv_read_icon.setVisibility(View.VISIBLE);
		} else {
			tv_read_icon.setVisibility(View.GONE);
		}
	}
}
