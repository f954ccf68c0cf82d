/*
 * Derives the display text for a group from its set name, and falls back to other text when the
 * name is empty.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.utils.StringUtil;

import java.io.Serializable;

/**
 * 群名称
 *
 **/
public class IMGroupName implements Serializable{
	private static final long serialVersionUID = -6957439982408879455L;
	private String name;
	private String tempName;
	private String count;

	/**
	 * 获取群会话名称
	 */
	public String getGroupConversationName() {
		// Falls back to tempName, which may itself be null.
		if (StringUtil.isEmpty(name)) {
			return tempName;
		} else {
			return name;
		}
	}

	public String getGroupShowName() {
		if (StringUtil.isEmpty(name)) {
			return "未命名";
		} else {
			return name;
		}
	}

	public String getGroupTitleName() {
		if (StringUtil.isEmpty(name)) {
			// count is already text, so an unnamed group with count "5" shows 群聊(5), and a group
			// named Team shows Team(5).
			return "群聊(" + count + ")";
		} else {
			return name + "(" + count + ")";
		}
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

}
