/*
 * Opens a form for adding a store. menuAction starts FormActivity with a new
 * YumStoreAddFormCreator, which supplies the form, and returns null because the activity is
 * already started.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.formcreator.YumStoreAddFormCreator;

public class YumStoreAddAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        FormActivity.start(baseActivity, new YumStoreAddFormCreator());
        return null;
    }
}
