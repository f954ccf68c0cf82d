package com.lorsavio.workflow.support;

import com.lorsavio.workflow.activity.WorkflowBaseActivity;
import com.lorsavio.workflow.fragment.WFActionFragment;

import java.io.Serializable;

/**
 * 工作流表单工厂类
 */
public interface IWFOldFragmentCreator extends Serializable {

    /**
     * 创建表单
     */
    WFActionFragment createFragment(WorkflowBaseActivity activity);
}
