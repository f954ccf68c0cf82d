/*
 * Stores pairs of conversation id and message id in im_remind_info and answers whether a given
 * pair has been stored.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StringUtil;

/**
 * 用户被@的消息记录
 *
 **/
@DatabaseTable(tableName = "im_remind_info")
public class RemindInfo {

	@DatabaseField(columnName = "id", id = true)
	private String id;

	@DatabaseField(columnName = "conversationId")
	private String conversationId;

	@DatabaseField(columnName = "messageId")
	private String messageId;

	public void setId(String id) {
		this.id = id;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * 存储被@的消息
	 */
	public static void saveRemind(String conversationId, String messageId) {
		RemindInfo remindInfo = new RemindInfo();
		// A fresh id is generated on each save, so saving the same pair twice adds two rows;
		// hasRemind still just reports true.
		remindInfo.setId(StringUtil.generateId());
		remindInfo.setConversationId(conversationId);
		remindInfo.setMessageId(messageId);
		DatabaseUtil.save(remindInfo);
	}

	/**
	 * 判断该消息是否包含被@的记录
	 */
	public static boolean hasRemind(String conversationId, String messageId) {
		// Both ids must match. A null result from queryFirst means no row; any match gives true.
		RemindInfo remindInfo = DatabaseUtil.queryFirst(RemindInfo.class, "select * from im_remind_info where conversationId = ? and messageId = ?", new String[] { conversationId,
				messageId });
		return remindInfo != null;
	}
}
