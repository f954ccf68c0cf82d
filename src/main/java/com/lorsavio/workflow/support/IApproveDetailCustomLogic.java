/*
 * Hooks for ApproveDetailActivity, which is passed to each method so an implementation can change
 * the screen and each step row. beforeDetailSubmit decides whether the supplied submit Runnable
 * runs, and doWhenFailConfirm receives the failure code and message.
 */
package com.lorsavio.workflow.support;

import com.lorsavio.workflow.activity.ApproveDetailActivity;
import com.lorsavio.workflow.domain.TaskStepInfo;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 审批详情的定制逻辑：详情内容Fragment实现它，即可改界面、改步骤行、在提交前拦截、处理提交失败
 */
public interface IApproveDetailCustomLogic {
	void customDetailUI(ApproveDetailActivity activity);

	void convertApproveFlowView(ApproveDetailActivity activity, ViewHolder holder, TaskStepInfo step, int position, List<TaskStepInfo> steps);

	/**
	 * 提交前调用；要提交时执行submit
	 */
	void beforeDetailSubmit(ApproveDetailActivity activity, boolean agree, Runnable submit);

	void doWhenFailConfirm(String code, String msg);
}
