/*
 * Empty abstract base for workflow screens that adds nothing to BaseActivity.
 */
package com.lorsavio.workflow.activity;

import com.lorsavio.lib.tool.BaseActivity;

public abstract class WorkflowBaseActivity extends BaseActivity {
}
