/*
 * Carries a single to-do count, which stays 0 until setCount is called.
 */
package com.lorsavio.workflow.bean;

/**
 * 待办数量事件：待办列表加载后经EventBus发出，流程审批页据此显示角标
 */
public class ToDoCountBean {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
