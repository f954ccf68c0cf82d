/*
 * Lets the logged-in user change their password using three text fields: old, new and
 * confirmation. Each field has a show/hide checkbox and a clear button; the clear button's
 * visibility follows the field's focus and content, and every text change re-evaluates whether the
 * submit button is enabled. On submit, the click handler validates the trimmed inputs in a fixed
 * order and then calls submitPasswordChange. That method encrypts both passwords, sends them with
 * the login user id, and on success resets the stored login values and returns to the login screen
 * after one second.
 */
package com.lorsavio.lib.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.handle.CommonRequest;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.StatusBarUtils;

import lib.security.crypto.util.EncryptUtil;

/**
 * A plain Activity, so the status bar colour is set by hand in onResume instead of being
 * inherited.
 */
public class ModifyPwdActivity extends Activity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private CheckBox showOldPwdCheck; // 第一次的是否显示密码按钮
    private CheckBox showNewPwdCheck; // 第二次的是否显示密码按钮
    private CheckBox showConfirmPwdCheck; // 第三次的是否显示密码按钮
    private ImageButton clearOldPwdButton; // 第一次的清除按钮
    private ImageButton clearNewPwdButton; // 第二次的清除按钮
    private ImageButton clearConfirmPwdButton; // 第三次的清除按钮
    private ImageButton backButton;
    private TextView forgetPasswordView;
    private Button modifyPasswordButton;
    private TextView passwordTipsView;
    private LinearLayout tipsLayout;
    /**
     * Starts true and is cleared after the first onResume, so the status bar colour is applied
     * once per instance rather than on every return to the screen.
     */
    private boolean statusBarPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd_activity);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout id comes from a different module's R class, so the inflated layout must
        // contain a view with that id.
        WatermarkUtil.applyPlainWatermark(this, findViewById(com.lorsavio.lib.main.R.id.main_layout),-1);


        oldPasswordEdit = findViewById(R.id.oldPassword);
        newPasswordEdit = findViewById(R.id.newPassword);
        confirmPasswordEdit = findViewById(R.id.confirmPassword);

        // Both new-password fields are capped at 20 characters and also pass through the shared
        // password filter. The old-password field gets neither filter, so an existing password can
        // be typed as it stands.
        newPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                StringUtil.getPasswordInputFilter()
        });
        confirmPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                StringUtil.getPasswordInputFilter()
        });



        showOldPwdCheck = findViewById(R.id.look1);
        showNewPwdCheck = findViewById(R.id.look2);
        showConfirmPwdCheck = findViewById(R.id.look3);

        clearOldPwdButton = findViewById(R.id.passwordClear1);
        clearNewPwdButton = findViewById(R.id.passwordClear2);
        clearConfirmPwdButton = findViewById(R.id.passwordClear3);

        forgetPasswordView = findViewById(R.id.forgetPassWord);
        modifyPasswordButton = findViewById(R.id.modify_password_btn);

        passwordTipsView = findViewById(R.id.passwordTips);
        tipsLayout = findViewById(R.id.tipsLayout);


        // requestFocus first, so the field's focus listener updates its clear button. Checked
        // shows plain text; unchecked adds the password variation, which masks the text.
        // setSelection then puts the cursor after the last character, for example at index 6 for a
        // six-character entry.
        showOldPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                oldPasswordEdit.requestFocus();
                if (isChecked) {
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());
            }
        });

        // Same show/hide handling as the old-password checkbox, applied to the new-password field.
        showNewPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                newPasswordEdit.requestFocus();
                if (isChecked) {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
            }
        });

        // Same show/hide handling, applied to the confirmation field.
        showConfirmPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                confirmPasswordEdit.requestFocus();
                if (isChecked) {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());

            }
        });


        // The clear button is visible only while the field has focus and holds text. Losing focus
        // always hides it, so at most the focused field's button remains after a focus move.
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
                        clearOldPwdButton.setVisibility(View.VISIBLE);
                    } else {
                        clearOldPwdButton.setVisibility(View.GONE);
                    }
                } else {
                    clearOldPwdButton.setVisibility(View.GONE);
                }
            }
        });

        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
                        clearNewPwdButton.setVisibility(View.VISIBLE);
                    } else {
                        clearNewPwdButton.setVisibility(View.GONE);
                    }
                } else {
                    clearNewPwdButton.setVisibility(View.GONE);
                }
            }
        });

        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                        clearConfirmPwdButton.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmPwdButton.setVisibility(View.GONE);
                    }
                } else {
                    clearConfirmPwdButton.setVisibility(View.GONE);
                }
            }
        });

        // afterTextChanged runs after each edit, including the setText("") from the clear button.
        // That call therefore both disables submit and hides the clear button. Unlike the focus
        // listener, this shows the button for any non-empty text whether or not the field is
        // focused.
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitEnabled();

                if (editable.toString().length() > 0) {
                    clearOldPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearOldPwdButton.setVisibility(View.GONE);
                }
            }
        });

        // Same watcher logic as the old-password field, for the new password.
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitEnabled();

                if (editable.toString().length() > 0) {
                    clearNewPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearNewPwdButton.setVisibility(View.GONE);
                }
            }
        });

        // Same watcher logic, for the confirmation field.
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitEnabled();

                if (editable.toString().length() > 0) {
                    clearConfirmPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPwdButton.setVisibility(View.GONE);
                }
            }
        });


        // Only empties the field; the watcher above does the button and submit-state updates.
        clearOldPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPasswordEdit.setText("");
            }
        });

        clearNewPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPasswordEdit.setText("");
            }
        });

        clearConfirmPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPasswordEdit.setText("");
            }
        });

        // Passes fromType 2 to the web view activity; this screen stays on the back stack.
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModifyPwdActivity.this, TrainWebViewAcitivity2.class);
                intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });

        // The keyboard is hidden first so the toasts are not covered. Values are trimmed here but
        // not in updateSubmitEnabled, so a field holding only spaces enables the button yet is
        // rejected as empty. The checks run in order: each field empty, new and confirm differing,
        // new equal to old, then CommonRequest.checkPassword. The first failing check shows its
        // toast and stops. For example, old "abc1" and new/confirm " abc1 " trim to equal values
        // and are rejected as unchanged.
        modifyPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonTools.hideSoftInput(ModifyPwdActivity.this);
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(oldPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.equals(newPassword, confirmPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "两次输入的新密码不一致,请重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.equals(oldPassword, newPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "新密码不能与旧密码相同", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!CommonRequest.checkPassword(newPassword)) {
                    Toast.makeText(ModifyPwdActivity.this, "新密码不符合设置规则", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The tips area is hidden only once every local check has passed, right before the
                // request goes out.
                tipsLayout.setVisibility(View.GONE);
                submitPasswordChange(oldPassword,newPassword);
            }


        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(statusBarPending){
            StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
            statusBarPending = false;
        }
    }

    /**
     * Enables submit when all three raw, untrimmed texts are non-empty and disables it otherwise.
     * Each text watcher calls it, so the button state tracks every edit.
     */
    private void updateSubmitEnabled() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            modifyPasswordButton.setEnabled(true);
        } else {
            modifyPasswordButton.setEnabled(false);
        }
    }

    /**
     * 提交修改登录密码
     */
    private void submitPasswordChange(String oldPassword,String newPassword){
        // Both callbacks are registered on the parser before the request is executed, because the
        // parser is handed to the network call and receives the response.
        NetResultParser parser = new NetResultParser(ModifyPwdActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Blanks the stored "pwd" value and sets both hold flags to false, then commits
                // all three together.
                DbEditor.INSTANCE.put("pwd", "");
                DbEditor.INSTANCE.put("hold_pwd", false);
                DbEditor.INSTANCE.put("hold_login", false);
                DbEditor.INSTANCE.commit();
                Toast.makeText(ModifyPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                // Waits 1000 ms so the success toast can appear before LoginUtil.gotoLogin leaves
                // this screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.gotoLogin(ModifyPwdActivity.this, true, null);
                    }
                }, 1000);
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String failmsg) {
                // Shows the server's message when present, otherwise a generic failure text.
                Toast.makeText(ModifyPwdActivity.this, TextUtils.isEmpty(failmsg) ? "修改密码失败，请稍后再试" : failmsg, Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // Both passwords are encrypted with the same key from EncryptUtil.getKey(). The
            // results are concatenated into the query string together with the login user id. If
            // encryption or URL building throws, the stack trace is printed and no request is
            // sent, so the user sees no toast.
            String oldpwd= EncryptUtil.encrypt(oldPassword,EncryptUtil.getKey());
            String newpwd = EncryptUtil.encrypt(newPassword,EncryptUtil.getKey());
            String modifyUrl = "pssing-biz/v3/modify-pwd?emp_id=" + BaseApplication.getLoginUserId()+"&old_pwd="+oldpwd+"&new_pwd="+newpwd;
            NetWorkMgr.INSTANCE.execCloudInterface(modifyUrl, true, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
