/*
 * Hosts one lock fragment at a time, either to set a lock (mode 0) or to unlock (any other mode),
 * as chosen by the intent extras that start writes and onCreate reads. unlockType 1 selects the
 * gesture fragment, 2 the number fragment and any other value the fingerprint fragment;
 * showFragment records the type, refreshes the title and swaps fragments in one container. A
 * static list of open instances lets a finished setting flow close every instance at once through
 * finishAllActivities. In unlock mode, onBackAction and the bottom bar both finish this page and
 * start the login screen, storing hold_login as true and false respectively.
 */
package com.lorsavio.lib.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.fragment.FingerprintLockFragment;
import com.lorsavio.lib.main.fragment.GestureLockFragment;
import com.lorsavio.lib.main.fragment.NumberLockFragment;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 手势密码和数字密码
 */
public class EncryptLockSetActivity extends BaseActivity {

    private NumberLockFragment numberLockFragment;

    private GestureLockFragment gestureLockFragment;

    private FingerprintLockFragment fingerprintLockFragment;

    private TextView titleView;

    private TextView bottomAlertView;

    /**
     * Set in initViews: a prefix meaning "set" in mode 0, empty otherwise; updateTitle joins it to
     * the gesture and number titles but never to the fingerprint one.
     */
    private String titlePrefix;

    /**
     * 0 means setting a lock and any other value means unlocking; it must be read before the
     * gesture or number fragment is first created, because it is passed to them only then.
     */
    private int mode;

    /**
     * Shared by all instances. Each one adds itself in onCreate and is removed when it finishes
     * or at the latest in onDestroy, or when finishAllActivities clears the list.
     */
    private static List<BaseActivity> activityStack=new ArrayList<>();

    private int unlockType; //解锁类型 手势/数字


    //界面切换参数
    private boolean showSwitchAction;
    /**
     * Duplicates are not checked, so pushing the same activity twice stores it twice, and one
     * removeActivity call drops only the first copy.
     */
    public static void pushActivity(BaseActivity activity)
    {
        activityStack.add(activity);
    }

    public static void removeActivity(BaseActivity activity)
    {
        activityStack.remove(activity);
    }

    //退出解锁管理界面
    public static void finishAllActivities() {
        // Null entries and instances already finishing are skipped; the list is emptied in one
        // step afterwards rather than entry by entry during the loop.
        for (BaseActivity activity : activityStack) {
            if (activity != null
                    && !activity.isFinishing()) {
                activity.finishSelf();
            }
        }
        activityStack.clear();
    }


    //获取数字密码解锁管理fragment
    private  NumberLockFragment getNumberLockFragment() {
        // Created once and reused: setType gets mode only at creation, while clear is called on
        // every fetch, new or reused.
        if (numberLockFragment == null) {
            numberLockFragment = new NumberLockFragment();
            numberLockFragment.setType(mode);
        }
        numberLockFragment.clear();
        return numberLockFragment;
    }

    public static void start(Activity activity, int unlockType,int mode,boolean showSwitchAction) {
        // The extra keys must match those read in onCreate, which falls back to type 1, mode 0 and
        // no switch bar when an extra is absent.
        Intent intent = new Intent(activity, EncryptLockSetActivity.class);
        intent.putExtra("", unlockType);
        intent.putExtra("EXTRA_TYPE", mode);
        intent.putExtra("param",showSwitchAction);
        activity.startActivity(intent);
    }

    private void initViews()
    {
        View backView=findViewById(R.id.backBtn);
        titleView= findViewById(R.id.titleView);
        View bottomLayout=findViewById(R.id.bottomLayout);
        ImageView bottomIconView= findViewById(R.id.bottomIconView);
        bottomAlertView= findViewById(R.id.bottomAlertView);
        // In set mode the switch label names the type not being shown: type 1 offers number, any
        // other type offers gesture. In unlock mode the back button is made invisible, so it still
        // keeps its space in the layout.
        if(mode==0)
        {
            titlePrefix="设置";
            bottomIconView.setImageResource(R.drawable.icon_turn);
            bottomAlertView.setTextColor(getResources().getColor(R.color.text_blue));
            if(unlockType==1)
            {
                bottomAlertView.setText("切换数字解锁");
            }
            else
            {
                bottomAlertView.setText("切换手势解锁");
            }
        }
        else
        {
            titlePrefix="";
            backView.setVisibility(View.INVISIBLE);
        }
        backView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                removeActivity(EncryptLockSetActivity.this);
                finishSelf();
            }
        });
        if(showSwitchAction)
        {
            bottomLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Set mode toggles in place: type 1 goes to number (2), and any other type,
                    // fingerprint included, goes to gesture (1). Unlock mode instead clears
                    // hold_login, closes this page and opens login.
                    if(mode==0)
                    {
                        if(unlockType==1)
                        {
                            showFragment(2);
                        }
                        else
                        {
                            showFragment(1);
                        }
                    }
                    else
                    {
                        DbEditor.INSTANCE.putPromptly("hold_login",false);
                        EncryptLockSetActivity.removeActivity(EncryptLockSetActivity.this);
                        finishSelf();
                        LoginUtil.startLogin(EncryptLockSetActivity.this,false,null);
                    }
                }
            });
        }
        else
        {
            // Without the switch option the whole bar is hidden and gets no listener.
            bottomLayout.setVisibility(View.GONE);
        }

    }

    private void updateTitle()
    {
        // The switch label is rewritten only in set mode, the only mode where initViews gives it
        // an icon and colour.
        if(unlockType==1)
        {
            titleView.setText(titlePrefix+"手势解锁");
            if(mode==0)
            {
                bottomAlertView.setText("切换数字解锁");
            }
        }
        else if(unlockType==2)
        {
            titleView.setText(titlePrefix+"数字解锁");
            if(mode==0)
            {
                bottomAlertView.setText("切换手势解锁");
            }
        }
        else
        {
            titleView.setText("指纹解锁");
        }
    }

    private void showFragment(int unlockType)
    {
        // The field is updated first because updateTitle reads it.
        this.unlockType=unlockType;
        updateTitle();
        boolean addAction=false;
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        Fragment curShowFragment=null;
        Fragment hideFragment=null;
        if(unlockType==1)
        {
            if(gestureLockFragment == null)
            {
                addAction=true;
            }
            curShowFragment=getGestureLockFragment();
            hideFragment=numberLockFragment;
        }
        else if(unlockType==2)
        {
            if(numberLockFragment ==null)
            {
                addAction=true;
            }
            curShowFragment=getNumberLockFragment();
            hideFragment=gestureLockFragment;
        }
        else
        {
            // The fingerprint branch leaves hideFragment null, so nothing is hidden when it is
            // shown.
            if(fingerprintLockFragment ==null)
            {
                addAction=true;
            }
            curShowFragment=getFingerprintLockFragment();
        }
        if (addAction) {
            ft.add(R.id.panel_frame,
                    curShowFragment);
        } else
        {
            ft.show(curShowFragment);
        }
        if (hideFragment!= null) {
            ft.hide(hideFragment);
        }
        ft.commit();
    }

    @Override
    protected void initStatusBar() {
        // Overrides the BaseActivity version with a plain white status bar.
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }

    /**
     * 获取指纹解锁管理fragment
     */
    public  FingerprintLockFragment getFingerprintLockFragment() {
        // Unlike the gesture and number getters, this one passes no mode to its fragment.
        if (fingerprintLockFragment == null) {
            fingerprintLockFragment = new FingerprintLockFragment();
        }
        fingerprintLockFragment.clear();
        return fingerprintLockFragment;
    }
    /**
     * 获取手势解锁管理fragment
     */
    public  GestureLockFragment getGestureLockFragment() {
        if (gestureLockFragment == null) {
            gestureLockFragment = new GestureLockFragment();
            gestureLockFragment.setType(mode);
        }
        gestureLockFragment.clear();
        return gestureLockFragment;
    }

    /**
     * 锁验证或设置完成：设置模式下关闭所有解锁管理界面，解锁模式下与返回相同，保持登录并回到登录界面自动登录
     */
    public void onLockCompleted()
    {
        if(mode==0)
        {
            EncryptLockSetActivity.finishAllActivities();
        }
        else
        {
            onBackAction();
        }
    }

    public void onBackAction()
    {
        if(mode== 0)
        {
            // With the switch bar only this page closes, and earlier instances stay open and
            // listed; without it every listed instance is closed.
            if(showSwitchAction)
            {
                EncryptLockSetActivity.removeActivity(this);
                finishSelf();
            }
            else
            {
                EncryptLockSetActivity.finishAllActivities();
            }
        }
        else
        {
            // Stored before finishing and starting login; the unlock path of the bottom bar stores
            // false instead.
            DbEditor.INSTANCE.putPromptly("hold_login",true);
            removeActivity(EncryptLockSetActivity.this);
            finishSelf();
            LoginUtil.startLogin(this,false,null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryptlockset);
        // Registered first, so finishAllActivities can reach this page from the start.
        EncryptLockSetActivity.pushActivity(this);
        // Extras are read before initViews and showFragment, which both branch on them.
        unlockType = getIntent().getIntExtra("", 1);
        mode = getIntent().getIntExtra("EXTRA_TYPE", 0);
        showSwitchAction=getIntent().getBooleanExtra("param",false);
        initViews();
        showFragment(unlockType);
    }

    @Override
    protected void onDestroy() {
        // List.remove changes nothing when the entry was already removed, so this call has no
        // effect after the earlier removals.
        EncryptLockSetActivity.removeActivity(this);
        super.onDestroy();
    }
}
