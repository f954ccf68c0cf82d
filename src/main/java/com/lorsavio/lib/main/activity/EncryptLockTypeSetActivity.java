/*
 * Lets the user pick the app's lock type from four rows: fingerprint, number, gesture or none. On
 * creation it reads the current type from EncryptLockMgr, sets up the rows and shows a check icon
 * on the row that matches. The number and gesture rows hand off to EncryptLockSetActivity with
 * type 2 or 1, and this screen stays open. Fingerprint (only after biometric success) and none are
 * applied here, after which the screen removes itself from EncryptLockSetActivity's shared stack
 * and finishes.
 */
package com.lorsavio.lib.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.biometric.BiometricPromptManager;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.EncryptLockMgr;

/**
 * 锁屏密码设置
 */
public class EncryptLockTypeSetActivity extends BaseActivity{

    private FormSelectView fingerprintLockView;
    private FormSelectView numberLockView;
    private FormSelectView gestureLockView;
    private FormSelectView noneLockView;
    // 锁类型：1 手势，2 数字，3 指纹，其他 无
    private int lockType;
    /**
     * Built from this activity in onCreate. It decides whether the fingerprint row is shown, then
     * checks enrollment and runs authentication when that row is tapped.
     */
    private BiometricPromptManager biometricManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryptlocktypeset);
        // Registered on EncryptLockSetActivity's stack here. Every exit path (back key, top-bar
        // left button, fingerprint success, "none") removes it before finishing, and onDestroy
        // (e.g. on rotation) removes it too, so the stack never keeps a finished instance.
        EncryptLockSetActivity.pushActivity(this);
        lockType = EncryptLockMgr.getLockType();
        // Must be created before initViews, which calls isHardwareDetected on it to decide whether
        // the fingerprint row is set up.
        biometricManager = BiometricPromptManager.from(this);
        initViews();
        // Must follow initViews: the four row fields stay null until initViews finds them, and
        // this call touches all of them.
        updateLockTypeIcons();
    }

    /**
     * With no enrolled fingerprints it only shows a toast. Otherwise it starts authentication, and
     * only onSucceeded changes anything: failure, error and cancel leave the lock type and the
     * screen as they were.
     */
    private void onFingerprintLockSelected() {
        if(!biometricManager.hasEnrolledFingerprints()){
            showToast("请先在手机系统设置里录入指纹");
        }else{
            biometricManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                @Override
                public void onSucceeded() {
                    // lockType is set before updateLockTypeIcons so the check moves to the
                    // fingerprint row before the screen closes.
                    lockType = 3;
                    EncryptLockMgr.enableFingerprintLock();
                    updateLockTypeIcons();
                    EncryptLockSetActivity.removeActivity(EncryptLockTypeSetActivity.this);
                    finishSelf();
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onError(int code, String reason) {

                }

                @Override
                public void onCancel() {
                }

            });
        }

    }

    private void initViews(){
        TopBar topBar = findViewById(R.id.topBar);
        fingerprintLockView = findViewById(R.id.fingerprintLockView);
        numberLockView = findViewById(R.id.numberLockView);
        gestureLockView = findViewById(R.id.gestureLockView);
        noneLockView = findViewById(R.id.noneLockView);

        // The fingerprint row is configured and made visible only on API 23 and above with
        // hardware detected. In every other case this code leaves its visibility as the layout set
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (biometricManager.isHardwareDetected()) {
                fingerprintLockView.enableIconMode();
                // Every row starts with its icon hidden; updateLockTypeIcons then reveals the one
                // matching lockType.
                fingerprintLockView.setIconViewVisible(false);
                fingerprintLockView.setIconView(R.drawable.icon_ok_blue);
                fingerprintLockView.setLabel("指纹密码保护");
                fingerprintLockView.setVisibility(View.VISIBLE);
            }
        }

        numberLockView.enableIconMode();
        numberLockView.setIconViewVisible(false);
        numberLockView.setIconView(R.drawable.icon_ok_blue);
        numberLockView.setLabel("数字密码保护");

        gestureLockView.enableIconMode();
        gestureLockView.setIconViewVisible(false);
        gestureLockView.setIconView(R.drawable.icon_ok_blue);
        gestureLockView.setLabel("手势密码保护");

        noneLockView.enableIconMode();
        noneLockView.setIconViewVisible(false);
        noneLockView.setIconView(R.drawable.icon_ok_blue);
        noneLockView.setLabel("无需保护");
        // Only the none row, the last one configured, hides its divider.
        noneLockView.setDividerViewVisible(false);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                EncryptLockSetActivity.removeActivity(EncryptLockTypeSetActivity.this);
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        fingerprintLockView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view) {
                onFingerprintLockSelected();
            }
        });

        numberLockView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view) {
                // Passes type 2 (number) to EncryptLockSetActivity. lockType is not changed here
                // and this screen does not finish.
                EncryptLockSetActivity.start(EncryptLockTypeSetActivity.this, 2, 0,false);
            }
        });

        gestureLockView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view) {
                // Same hand-off as the number row, with type 1 (gesture).
                EncryptLockSetActivity.start(EncryptLockTypeSetActivity.this, 1, 0,false);
            }
        });

        noneLockView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view) {
                // A value of 0 falls into the else branch of updateLockTypeIcons. The lock is
                // cleared and hold_login is written as false through putPromptly before the screen
                // closes.
                lockType = 0;
                EncryptLockMgr.clearLock();
                //删除保持登录数据
                DbEditor.INSTANCE.putPromptly("hold_login", Boolean.FALSE);
                updateLockTypeIcons();
                EncryptLockSetActivity.removeActivity(EncryptLockTypeSetActivity.this);
                finishSelf();
            }
        });
    }

    /**
     * Shows the icon on exactly one row: 1 selects gesture, 2 number and 3 fingerprint, and any
     * other value selects none. For example, lockType 0 leaves only noneLockView checked.
     */
    private void updateLockTypeIcons(){
        if (lockType == 1)
        {
            numberLockView.setIconViewVisible(false);
            gestureLockView.setIconViewVisible(true);
            fingerprintLockView.setIconViewVisible(false);
            noneLockView.setIconViewVisible(false);
        }else if(lockType == 2) {
            numberLockView.setIconViewVisible(true);
            gestureLockView.setIconViewVisible(false);
            fingerprintLockView.setIconViewVisible(false);
            noneLockView.setIconViewVisible(false);
        }else if(lockType == 3) {
            numberLockView.setIconViewVisible(false);
            gestureLockView.setIconViewVisible(false);
            fingerprintLockView.setIconViewVisible(true);
            noneLockView.setIconViewVisible(false);
        }else{
            numberLockView.setIconViewVisible(false);
            gestureLockView.setIconViewVisible(false);
            fingerprintLockView.setIconViewVisible(false);
            noneLockView.setIconViewVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        EncryptLockSetActivity.removeActivity(EncryptLockTypeSetActivity.this);
        finishSelf();
    }

    @Override
    protected void onDestroy() {
        EncryptLockSetActivity.removeActivity(this);
        super.onDestroy();
    }
}
