/*
 * Login screen: onCreate saves any tenant code and user code passed in the starting intent, then
 * initViews wires the intro layer, the staff code and password fields, the privacy clause checkbox
 * and the login button. initViews also prefills the fields from values saved through DbEditor. It
 * ends with prepareAutoLogin, which marks the intro as shown and calls doLogin at once when
 * hold_login is set and a password was prefilled. The login button and auto-login both go through
 * doLogin, which has an empty body in this class. enterMain sets both hold flags before handing
 * off to WaitActivity.updateAllData.
 */
package com.lorsavio.lib.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.MyWebViewAcitivity;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;

public class SfaLoginActivity extends BaseActivity{
    private ConvenientBanner convenientBanner;
    private View introduceLayout;
    private ImageView stepOverButton;
    /**
     * Package-private so PageChangeListener can switch its visibility as pages change.
     */
    ImageView useNowButton;
    /**
     * Loaded from "hold_login" in initViews before prepareAutoLogin reads it. If prepareAutoLogin
     * ran before that load, this would still be false and no auto-login would happen.
     */
    private boolean holdLogin;
    //登陆
    protected EditText staffCodeEdit;
    protected EditText pawEdit;
    private ProgressBar progressBar;
    private Button loginButton;
    private ImageButton staffCodeClearButton;
    private ImageButton passwordClearButton;
    private CheckBox showPasswordCheckBox;
    protected TextView intentQuestionView;
    protected TextView privacyClauseView;
    private View privacyClauseLayout;
    private CheckBox privacyClauseCheck;
    /**
     * Makes onResume set the status bar colour only once, not on every return to the screen.
     */
    private boolean firstResume = true;


    /**
     * 设置登录按钮状态
     */
    private void updateLoginButtonState() {
        // The button is enabled with the normal background only when both fields are non-empty.
        // For example, staff code "A" with an empty password gives a disabled button with the gray
        // background. Both text watchers call this on every edit.
        String staffCode = staffCodeEdit.getText().toString();
        String paw = pawEdit.getText().toString();
        if (!TextUtils.isEmpty(staffCode) && !TextUtils.isEmpty(paw)) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.modify_password_btn_bg);
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.modify_password_btn_gray_bg);
        }
    }


    /**
     * 显示过介绍页（引导页）的状态，之后将再也不显示
     */
    private void prepareAutoLogin() {
       // commit writes the flag synchronously before any login starts. The method runs from the
       // skip and use-now buttons, and once at the end of initViews.
       getSharedPreferences("user", MODE_PRIVATE).edit().putBoolean("app_introduce_1_10_3", true).commit();
        //自动登录，如果存着密码
        String userString = staffCodeEdit.getText().toString();
        String pwString = pawEdit.getText().toString();

        // Uses the same fixed tenant code that the login button passes to doLogin.
        loginIfHeld(holdLogin, "001765", userString, pwString);

    }

    protected void loginIfHeld(boolean holdLogin, String localTenantCode, String userString, String pwString){
        // Both conditions are required; the staff code is not checked. For example, holdLogin true
        // with an empty password does nothing.
        if(holdLogin && !TextUtils.isEmpty(pwString)){
            doLogin(localTenantCode, userString, pwString);
        }
    }
    /**
     * Empty here. Subclasses can override it to perform the actual login for the given tenant
     * code, staff code and password.
     */
    protected void doLogin(String localTenantCode, String userString, String pwString) {

    }

    protected void onIntroFinished() {
       // Reached through IntroFinishRunnable and goes straight to enterMain.
       enterMain();
    }

    protected void enterMain() {
        // Sets both hold flags to true. initViews reads them on a later start to decide on
        // password prefill and auto-login.
        DbEditor.INSTANCE.putPromptly("hold_pwd", Boolean.TRUE);
        DbEditor.INSTANCE.putPromptly("hold_login", Boolean.TRUE);
        WaitActivity.updateAllData(this, false, true,null);
    }



    /**
     * Must run after setContentView, because every view is looked up by id. Steps run in this
     * order: listeners are attached, saved values prefill the fields, then the privacy and text
     * listeners are attached, and prepareAutoLogin runs last.
     */
    protected void initViews() {
        convenientBanner = findViewById(R.id.convenientBanner);
        stepOverButton = findViewById(R.id.step_over_btn);
        useNowButton = findViewById(R.id.use_now_btn);
        introduceLayout = findViewById(R.id.introduce_layout);

        // The skip button and the use-now button do the same thing: hide the intro layer and run
        // prepareAutoLogin.
        stepOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introduceLayout.setVisibility(View.GONE);//介绍页消失
                prepareAutoLogin();
            }
        });

        useNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introduceLayout.setVisibility(View.GONE);//介绍页消失
                prepareAutoLogin();
            }
        });
        progressBar = findViewById(R.id.panel_waiticon);
        staffCodeEdit = findViewById(R.id.staff_code);
        pawEdit = findViewById(R.id.paw);
        loginButton = findViewById(R.id.login_but);
        privacyClauseCheck = findViewById(R.id.privacy_clause_cb);
        intentQuestionView = findViewById(R.id.intent_question);
        privacyClauseView = findViewById(R.id.privacy_clause_tv);
        privacyClauseLayout = findViewById(R.id.privacy_clause_layout);
        staffCodeClearButton = findViewById(R.id.passwordClear1);
        passwordClearButton = findViewById(R.id.passwordClear2);
        showPasswordCheckBox = findViewById(R.id.look2);
        //账号输入框聚焦点侦听
        staffCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field is focused and non-empty. It hides
                // whenever focus leaves the field.
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    //输入框有输入内容
                    if (!TextUtils.isEmpty(staffCodeEdit.getText().toString())) {
                        staffCodeClearButton.setVisibility(View.VISIBLE);
                    } else {
                        staffCodeClearButton.setVisibility(View.GONE);
                    }
                } else {
                    // 此处为失去焦点时的处理内容
                    staffCodeClearButton.setVisibility(View.GONE);
                }
            }
        });

        //密码输入框聚焦点侦听
        pawEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    //有输入内容
                    if (!TextUtils.isEmpty(pawEdit.getText().toString())) {
                        passwordClearButton.setVisibility(View.VISIBLE);
                    } else {
                        passwordClearButton.setVisibility(View.GONE);
                    }
                } else {
                    // 此处为失去焦点时的处理内容
                    passwordClearButton.setVisibility(View.GONE);
                }
            }
        });

        staffCodeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which hides this clear button and
                // disables login. requestFocus keeps the user in the field.
                staffCodeEdit.setText("");
                staffCodeEdit.requestFocus();
            }
        });

        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pawEdit.setText("");
                pawEdit.requestFocus();
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            //复选框发生改变时
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The input type switches between plain text and password text. The cursor is then
                // moved to the end of the current text, which as an Editable can be cast to
                // Spannable, and focus returns to the field.
                if (showPasswordCheckBox.isChecked()) {
                    pawEdit.setInputType(InputType.TYPE_CLASS_TEXT);      //设置为密码可见
                } else {
                    pawEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);        //将密码显示改为不可见
                }

                CharSequence pwdCharSequence = pawEdit.getText();       //获取EditText的文本
                Selection.setSelection((android.text.Spannable) pwdCharSequence, pwdCharSequence.length());//将光标移到文本的最后位置
                pawEdit.requestFocus();
            }
        });

        privacyClauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web view activity with a "title" extra and the privacy policy "url"
                // extra.
                Intent intent = new Intent(SfaLoginActivity.this, MyWebViewAcitivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://packages.company.example/msg/prod/privacy.html");
                startActivity(intent);
            }
        });
        intentQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the second training web view activity with the "fromType" extra set to 2.
                Intent intent = new Intent(SfaLoginActivity.this, TrainWebViewAcitivity2.class);
                intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });

        // The comparison is strict, so only API levels above Q mask the password with a
        // transformation method. Q itself and older levels use the password input type.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        {
            //设置密码输入框默认为密码
            pawEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else
        {
            //设置密码输入框默认为密码
            pawEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        loginButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String userString = staffCodeEdit.getText().toString();
                String pwString = pawEdit.getText().toString();
                //勾选了才可以去执行登录
                if (!privacyClauseCheck.isChecked()) {
                    // With the privacy box unchecked, no login happens; a toast and a shake of the
                    // clause layout are shown instead.
                    Toast.makeText(SfaLoginActivity.this, "请勾选同意后再进行登录", Toast.LENGTH_SHORT).show();
                    // Moves horizontally from -12 to +12 pixels over 200 ms. With 4 repeats in
                    // reverse mode it plays 5 times, about 1000 ms in all, swinging back and
                    // forth.
                    TranslateAnimation anim = new TranslateAnimation(-12, 12, 0, 0);
                    anim.setInterpolator(new OvershootInterpolator());
                    anim.setDuration(200);
                    anim.setRepeatCount(4);
                    anim.setRepeatMode(TranslateAnimation.REVERSE);
                    privacyClauseLayout.startAnimation(anim);
                } else {
                    // Empty fields are not checked here; updateLoginButtonState already disables
                    // the button when either field is empty.
                    doLogin("001765", userString, pwString);
                }

            }
        });


        // A value stored under last_logininput_codecontent wins over userCode. onCreate writes it
        // from the intent's "usercode". For example, usercode "E1" shows "E1" even when userCode
        // holds "E2"; if it is empty, userCode is used.
        String lastInputCodeContent = DbEditor.INSTANCE.getString("last_logininput_codecontent", "");
        String lastInputCode;
        if(TextUtils.isEmpty(lastInputCodeContent)){
            lastInputCode = DbEditor.INSTANCE.getString("userCode", "");
        }else{
            lastInputCode = lastInputCodeContent;
        }

        staffCodeEdit.setText(lastInputCode);
        holdLogin = DbEditor.INSTANCE.getBoolean("hold_login", false);
        String holdPassword = DbEditor.INSTANCE.getString("pwd", "");
        boolean holdPwd = DbEditor.INSTANCE.getBoolean("hold_pwd", false);

        SharedPreferences loginInfoPreferences = SfaLoginActivity.this.getSharedPreferences("loginInfo", MODE_PRIVATE);
        boolean isSelected = loginInfoPreferences.getBoolean("selectPrivacyClause",false);
        // All three conditions must hold before the saved password is filled in: one hold flag
        // set, a non-empty saved password, and the clause accepted earlier. For example, hold_pwd
        // true and pwd "x" with selectPrivacyClause false leaves the field empty and the box
        // unchecked.
        if ((holdLogin || holdPwd) && !TextUtils.isEmpty(holdPassword) && isSelected) {
            pawEdit.setText(holdPassword);
            //已保存密码且之前同意过隐私协议时，自动勾选隐私协议选项
            privacyClauseCheck.setChecked(true);
        }

        // Attached after the setChecked above, so the prefill does not write. Each later change is
        // saved at once with commit and read back on the next start.
        privacyClauseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = SfaLoginActivity.this.getSharedPreferences("loginInfo", MODE_PRIVATE).edit();
                editor.putBoolean("selectPrivacyClause", isChecked);
                editor.commit();
            }
        });

        staffCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because these watchers are added after the prefill, the setText calls above do
                // not run them.
                updateLoginButtonState();

                //输入框有输入内容
                if (s.toString().length() > 0) {
                    staffCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    staffCodeClearButton.setVisibility(View.GONE);
                }

            }
        });

        pawEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
                //有输入内容
                if (s.toString().length() > 0) {
                   passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                   passwordClearButton.setVisibility(View.GONE);
                }
            }
        });

        this.getSharedPreferences("user", MODE_PRIVATE);
        // Runs last so that holdLogin and the prefilled password are already in place when
        // auto-login is decided.
        prepareAutoLogin();
    }

    /**
     * Unlike updateLoginButtonState, this also sets clickable, so the enabled flag, clickable flag
     * and background change together.
     */
    protected void setLoginEnabled(boolean enabled){
        if (enabled) {
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.modify_password_btn_bg);
        } else {
            loginButton.setEnabled(false);//此时禁用按钮
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.modify_password_btn_gray_bg);//变灰
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sfa);
        // Saved only when non-empty, so a missing extra keeps any earlier stored tenant code.
        String tenantcode = getIntent().getStringExtra("tenantcode");
        if(!TextUtils.isEmpty(tenantcode)){
            DbEditor.INSTANCE.putPromptly("tenantCode", tenantcode);
        }

        String inputcodecontent = getIntent().getStringExtra("usercode");
        if(!TextUtils.isEmpty(inputcodecontent)){
            // Stored before initViews runs, so the staff code prefill there picks it up.
            DbEditor.INSTANCE.putPromptly("last_logininput_codecontent", inputcodecontent);
        }

        String roleCode = DbEditor.INSTANCE.getString("rolesName", "");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
            firstResume = false;
        }
    }

}
