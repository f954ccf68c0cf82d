/*
 * Pairs a group-relation record with a message and its message type; none of these fields is
 * persisted.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.lib.tool.bean.NotificationsInfo;

import lombok.Getter;
import lombok.Setter;

public class MessageNotifyInfo {
	@Getter
	@Setter
	private IMUserGroup userGroup;
	@Setter
	@Getter
	private IMMessage message;
	@Setter
	@Getter
	private IMMessage.Type type;
	
	public  void handleNotification(NotificationsInfo info){
	}
	

}
