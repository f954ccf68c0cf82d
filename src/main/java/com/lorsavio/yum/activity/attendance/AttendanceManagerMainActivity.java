/*
 * Hosts four attendance tabs, 打卡, 补卡, 统计 and 排班日历, in one container. Switching tabs hides the
 * current fragment and then shows or adds the chosen one, all inside a single transaction. The
 * starting tab comes from the attendance_flag extra, and a result from another screen can jump to
 * the calendar tab. After a tab is chosen, the direct-subordinate list is requested once and kept
 * in subordinates. Both the tab listener and the success callback hand that list to the fragments,
 * so whichever runs later decides what a fragment sees. currentFragment and the four fragment
 * fields are shared by the restore loop, the listener and the callback.
 */
package com.lorsavio.yum.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.attendance.checkon.CheckOnWorkFragment;
import com.lorsavio.yum.activity.attendance.checkout.WorkAttendanceCardFragment;
import com.lorsavio.yum.activity.attendance.scheduling.AttendanceSchedulingFragment;
import com.lorsavio.yum.activity.attendance.statistics.AttendanceStatisticsFragment;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.List;

public class AttendanceManagerMainActivity extends BaseActivity {

    /**
     * The one fragment meant to be visible. Each tab branch hides it before showing the next, and
     * the restore loop sets it from the fragment left unhidden.
     */
    protected Fragment currentFragment;
    private FlowRadioGroup radioGroup;
    private ImageButton backButton;
    private TextView titleView;
    private CheckOnWorkFragment checkOnFragment;
    private WorkAttendanceCardFragment workCardFragment;
    private AttendanceStatisticsFragment statisticsFragment;
    private AttendanceSchedulingFragment schedulingFragment;
    /**
     * Null until the subordinate request succeeds, and replaced whole by each successful parse.
     */
    protected List<DirectSubordinateResponse> subordinates;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AttendanceRuleActivity finishes with RESULT_OK when its scheduling text is tapped. A
        // RESULT_OK that arrives under request code 10001 selects the 排班日历 tab, which runs the
        // listener's radio_work4 branch.
        if(resultCode== Activity.RESULT_OK&&requestCode==10001){
            radioGroup.check(R.id.radio_work4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manager_main);
        // After recreation the fragment manager has already re-added the tab fragments, so their
        // fields are rebound here. Otherwise the listener would see null fields, create new
        // instances and stack duplicates in the container.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof CheckOnWorkFragment) {
                checkOnFragment = (CheckOnWorkFragment) restored;
            } else if (restored instanceof WorkAttendanceCardFragment) {
                workCardFragment = (WorkAttendanceCardFragment) restored;
            } else if (restored instanceof AttendanceStatisticsFragment) {
                statisticsFragment = (AttendanceStatisticsFragment) restored;
            } else if (restored instanceof AttendanceSchedulingFragment) {
                schedulingFragment = (AttendanceSchedulingFragment) restored;
            } else {
                // Fragments of other types are skipped here, so they can never become
                // currentFragment.
                continue;
            }
            // Only an unhidden fragment becomes currentFragment. If several restored fragments are
            // unhidden, the last one in the list wins.
            if (!restored.isHidden()) {
                currentFragment = restored;
            }
        }
        final String flag=getIntent().getStringExtra("attendance_flag");
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.title);
        radioGroup = findViewById(R.id.radiogroup);
        // Each branch bolds its own button and sets the other three to normal, then sets the
        // title. It hides the previous fragment, adds or shows the target, and records it as
        // currentFragment after commit.
        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                FragmentTransaction  transaction=getSupportFragmentManager().beginTransaction();
                if(checkedId == R.id.radio_work1) {
                    // FLAG_SECURE is set on the 打卡 tab and cleared only on the 統计 tab. The 补卡 and
                    // 排班日历 branches leave the window flag as it was.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    ((RadioButton) findViewById(R.id.radio_work1)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton) findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton) findViewById(R.id.radio_work3)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton) findViewById(R.id.radio_work4)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    titleView.setText("打卡");
                    // One transaction covers both the outgoing and the incoming fragment. commit() is
                    // called once at the end of each branch.
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    if (checkOnFragment == null) {
                        checkOnFragment = new CheckOnWorkFragment();
                        if (checkOnFragment != null) {
                            transaction.add(R.id.frament, checkOnFragment);
                        }
                    }else {
                        transaction.show(checkOnFragment);
                    }
                    // Unlike the other tabs, 打卡 is handed the current list on every selection, not
                    // only when it is first created.
                    checkOnFragment.setSubordinates(subordinates);
                    transaction.commit();
                    currentFragment = checkOnFragment;

                }else if(checkedId== R.id.radio_work2){
                    ((RadioButton)findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton)findViewById(R.id.radio_work1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work3)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work4)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    titleView.setText("补卡");
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    if (workCardFragment == null) {
                        workCardFragment = new WorkAttendanceCardFragment();
                        if (workCardFragment != null) {
                            // This fragment gets the list at creation. The success callback in
                            // loadDirectSubordinates updates it later.
                            workCardFragment.onSubordinatesLoaded(subordinates);
                            transaction.add(R.id.frament, workCardFragment);
                        }
                    }else {
                        transaction.show(workCardFragment);
                    }

                    transaction.commit();
                    currentFragment = workCardFragment;
                }
                else if(checkedId== R.id.radio_work3){
                    getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_SECURE);
                    ((RadioButton)findViewById(R.id.radio_work3)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton)findViewById(R.id.radio_work1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work4)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    titleView.setText("统计");
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    if (statisticsFragment == null) {
                        statisticsFragment = new AttendanceStatisticsFragment();
                        if (statisticsFragment != null) {
                            // Statistics and scheduling get the list only at creation. Later lists
                            // reach them through the success callback.
                            statisticsFragment.setSubordinates(subordinates);
                            transaction.add(R.id.frament, statisticsFragment);
                        }
                    }else {
                        transaction.show(statisticsFragment);
                    }
                    transaction.commit();
                    currentFragment = statisticsFragment;
                }  else if(checkedId== R.id.radio_work4){
                    ((RadioButton)findViewById(R.id.radio_work4)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton)findViewById(R.id.radio_work1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((RadioButton)findViewById(R.id.radio_work3)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    titleView.setText("排班日历");
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    if (schedulingFragment == null) {
                        schedulingFragment = new AttendanceSchedulingFragment();
                        if (schedulingFragment != null) {
                            schedulingFragment.setSubordinates(subordinates);
                            transaction.add(R.id.frament, schedulingFragment);
                        }
                    }else {
                        transaction.show(schedulingFragment);
                    }
                    transaction.commit();
                    currentFragment = schedulingFragment;

                }
            }
        });
        // calendar_message opens 排班日历 and statistics_message opens 统计. Any other value, or a
        // missing extra, opens 打卡.
        if(flag!=null){
            switch (flag){
                case "calendar_message":
                    radioGroup.check(R.id.radio_work4);
                    break;
                case "statistics_message":
                    radioGroup.check(R.id.radio_work3);
                    break;
                default:
                    radioGroup.check(R.id.radio_work1);
                    break;

            }
        }else{
            radioGroup.check(R.id.radio_work1);
        }
        // The request starts after the first tab is selected. When check runs the listener at
        // once, the fragment created by that selection receives subordinates while it is still
        // null, and it depends on the success callback for the list.
        loadDirectSubordinates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited flag makes the bar_white colour apply once. Clearing it stops later
        // resumes from setting the colour again.
        if (isNeedStatusBarClorPlanA) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            isNeedStatusBarClorPlanA = false;
        }
    }

    private void loadDirectSubordinates() {
        NetResultParser netResultParser = new NetResultParser(this);
        // Only the new-style success callback does work; the plain success callback and the
        // completion runnable are empty.
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        // The parsed list replaces subordinates and is pushed to whichever of the statistics,
        // scheduling, 补卡 and 打卡 fragments already exist. Fragments created later read the field when
        // they are built.
        netResultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("queryDirectSubordinate",result);
                // A successful response body is parsed as a JSON array of
                // DirectSubordinateResponse.
                subordinates=JSON.parseArray(result,DirectSubordinateResponse.class);
                if(statisticsFragment!=null){
                    statisticsFragment.setSubordinates(subordinates);
                }
                if(schedulingFragment!=null){
                    schedulingFragment.setSubordinates(subordinates);
                }
                if (checkOnFragment!=null){
                    checkOnFragment.setSubordinates(subordinates);
                }
                if (workCardFragment!=null){
                    workCardFragment.onSubordinatesLoaded(subordinates);
                }
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String msg) {
                // The toast shows msg when present and falls back to errorCode.
                if(msg!=null){
                    Toast.makeText(AttendanceManagerMainActivity.this,msg,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AttendanceManagerMainActivity.this,errorCode,Toast.LENGTH_SHORT).show();
                }
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The base address comes from preferences with an empty default, and the path adds the
        // current user's id as empId. For example, an id of 42 gives
        // queryDirectSubordinate?empId=42.
        String address = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String url="/jsbs-vmsg/attendance/empScheduling/queryDirectSubordinate"+"?empId="+ BaseApplication.getUserId_2();
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(address,url,null,netResultParser,false);
    }

}
