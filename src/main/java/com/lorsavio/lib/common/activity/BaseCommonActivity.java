/*
 * Abstract activity base that requires subclasses to implement a parameterless performAction hook.
 */
package com.lorsavio.lib.common.activity;

import com.lorsavio.lib.tool.BaseActivity;

public abstract class BaseCommonActivity extends BaseActivity {

    public abstract void performAction();

}
