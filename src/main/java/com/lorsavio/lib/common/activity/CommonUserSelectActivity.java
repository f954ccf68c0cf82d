/*
 * Opens the ContactsSelectActivity picker under its own class with no extras, so department
 * permission is unrestricted; startForResult is an alias of start.
 */
package com.lorsavio.lib.common.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 不限部门权限的员工选择，选中的员工以json放在"userinfo"中返回
 */
public class CommonUserSelectActivity extends ContactsSelectActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CommonUserSelectActivity.class), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        start(activity, requestCode);
    }
}
