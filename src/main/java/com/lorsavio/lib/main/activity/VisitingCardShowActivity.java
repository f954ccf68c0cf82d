/*
 * Shows the signed-in user's card details, read once in onCreate from values stored through
 * DbEditor, under a top bar that only offers going back.
 */
package com.lorsavio.lib.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.tool.BaseActivity;

/**
 * 我的名片：显示登录用户的姓名、工号、部门岗位、手机号和公司
 */
public class VisitingCardShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visiting_card_show);
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle("我的名片");
        // Only the left button acts, closing the screen; the right button is left empty.
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        ((TextView) findViewById(R.id.userName)).setText(DbEditor.INSTANCE.getString("userName", ""));
        ((TextView) findViewById(R.id.userIndex)).setText(DbEditor.INSTANCE.getString("userCode", ""));
        ((TextView) findViewById(R.id.userInfo)).setText(DbEditor.INSTANCE.getString("deptName", "")
                + " | " + DbEditor.INSTANCE.getString("rolesName", ""));
        ((TextView) findViewById(R.id.userPhone)).setText(DbEditor.INSTANCE.getString("mobile", ""));
        ((TextView) findViewById(R.id.tenantName)).setText(DbEditor.INSTANCE.getString("tenantName", ""));
    }
}
