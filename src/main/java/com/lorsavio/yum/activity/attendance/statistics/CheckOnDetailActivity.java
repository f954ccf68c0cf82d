/*
 * Shows one month's attendance detail split into a normal tab and an abnormal tab, each backed by
 * its own CheckOnDetailNomalFragment in the R.id.frament container. onCreate reads the month,
 * subordinates and starting tab from the intent into public fields, which the fragments read in
 * their own onCreate. It then checks one radio button, whose listener adds or shows the matching
 * fragment. loadCount fetches the per-tab totals and writes them into the two button labels.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceDetailCount;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.List;

public class CheckOnDetailActivity extends BaseActivity {
    /**
     * Must be assigned before the first tab is checked, because the fragments copy it from here
     * when they are created.
     */
    public String yearMonth;

    public List<DirectSubordinateResponse> subordinates;

    private CheckOnDetailNomalFragment normalFragment;
    private CheckOnDetailNomalFragment abnormalFragment;

    private FlowRadioGroup radioGroup;
    private RadioButton normalRadio, abnormalRadio;
    /**
     * The fragment on screen. The tab listener hides it before adding or showing the other tab's
     * fragment.
     */
    protected Fragment currentFragment;

    private boolean showUnNormal;


    private void loadCount(String yearMonth) {
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("doWhenSucc", result);
                // The body is parsed as an AttendanceDetailCount. When parsing gives null, the
                // labels keep their layout text. Otherwise each label becomes its fixed prefix
                // followed by the count.
                AttendanceDetailCount count = JSON.parseObject(result, AttendanceDetailCount.class);
                if(count != null) {
                    normalRadio.setText("\u6b63\u5e38\uff08" + count.getNORMAL() + "\uff09");
                    abnormalRadio.setText("\u5f02\u5e38\uff08" + count.getABNORMAL() + "\uff09");
                }
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // Shows the server message, or the code when the message is null.
                Toast.makeText(CheckOnDetailActivity.this, msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The month is appended to the query string as given, without encoding.
        String method ="/jsbs-vmsg/attendance/app/getCount?yearMonth=" + yearMonth;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, method, null, resultParser, false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.checkon_detail_layout);
        // A non-null bundle means the activity is being recreated with the old tab fragments
        // restored. normalFragment and abnormalFragment start out null again, so the tab listener
        // would add a second fragment on top of each restored one unless those are removed here.
        if (bundle != null) {
            FragmentTransaction clearTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null && restored.getId() == R.id.frament) {
                    clearTransaction.remove(restored);
                }
            }
            // Committed before the first tab is checked below, so this removal is queued ahead of
            // the new add.
            clearTransaction.commit();
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yearMonth = getIntent().getStringExtra("selectYearMonth");
        subordinates = (List<DirectSubordinateResponse>)getIntent().getSerializableExtra("subordinatelist");
        // Defaults to false, so the normal tab opens unless the caller asks for the abnormal one.
        showUnNormal = getIntent().getBooleanExtra("isShowUnNormal", false);

        normalRadio = findViewById(R.id.radiobtn_1);
        abnormalRadio = findViewById(R.id.radiobtn_2);

        radioGroup = findViewById(R.id.radiogroup);

        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkId) {
                // Each switch uses a single transaction. A tab's fragment is created only on its
                // first selection and is reused after that. Later selections go through show() instead
                // of add(), so the list already loaded is kept.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if(checkId == R.id.radiobtn_1) {
                    normalRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    abnormalRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (normalFragment == null) {
                        normalFragment = new CheckOnDetailNomalFragment();
                        // Type 0 asks for normal records and type 1 for abnormal ones. The type
                        // must be set before the fragment is committed, because the fragment
                        // branches on it when it builds its UI and loads data.
                        normalFragment.setType(0);
                        if (normalFragment != null) {
                            transaction.add(R.id.frament, normalFragment);
                        }
                    } else {
                        transaction.show(normalFragment);
                    }
                    transaction.commit();
                    // currentFragment must point to the fragment just selected, so the next switch
                    // passes that fragment to hide().
                    currentFragment = normalFragment;
                } else if(checkId == R.id.radiobtn_2) {

                    abnormalRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    normalRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // On the first selection currentFragment is null, so nothing is hidden.
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (abnormalFragment == null) {
                        abnormalFragment = new CheckOnDetailNomalFragment();
                        abnormalFragment.setType(1);
                        if (abnormalFragment != null) {
                            transaction.add(R.id.frament, abnormalFragment);
                        }
                    } else {
                        transaction.show(abnormalFragment);
                    }
                    transaction.commit();
                    currentFragment = abnormalFragment;
                }
            }
        });

        // Checking a button runs the listener above, which is how the first fragment gets added.
        // No tab fragment exists before this line.
        if(showUnNormal) {
            radioGroup.check(R.id.radiobtn_2);
        } else {
            radioGroup.check(R.id.radiobtn_1);
        }

        // Counts are loaded once per onCreate, whichever tab is open.
        loadCount(yearMonth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same one-time status bar colouring as the other attendance screens, guarded by the
        // inherited enabled flag.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }

    }
}
