package com.lorsavio.yum.activity.feedback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;

/**
 * Hosts two feedback tabs in one container. The server's menu code decides which tab shows and
 * whether the tab bar is visible at all.
 */
public class FeedBackManagerMainActivity extends BaseActivity {

    private TextView titleView;

    private ImageButton backButton;

    private FlowRadioGroup radioGroup;

    private View splineView;

    private FeedBackInforFragment inforFragment;

    private FeedBackListFragment listFragment;

    protected Fragment currentFragment;

    /**
     * Read once from the launch intent. It only reaches the info fragment when that fragment is
     * first created or restored, so an existing fragment never sees a later value.
     */
    private boolean isProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feedback_manager_main_layout);
        isProcessing = this.getIntent().getBooleanExtra("isProcessing", false);
        // After a configuration change the restored tab fragments are reused, so a tab switch
        // shows or hides them instead of adding new ones over them.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof FeedBackListFragment) {
                listFragment = (FeedBackListFragment) restored;
                listFragment.setStatus(-1);
            } else if (restored instanceof FeedBackInforFragment) {
                inforFragment = (FeedBackInforFragment) restored;
                inforFragment.setStartOnSecondTab(isProcessing);
            } else {
                continue;
            }
            if (!restored.isHidden()) {
                currentFragment = restored;
            }
        }

        titleView = findViewById(R.id.title);
        titleView.setText("反馈信息");

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBackManagerMainActivity.this.finish();
            }
        });

        splineView = findViewById(R.id.spline);

        radioGroup = findViewById(R.id.radiogroup);
        // Each fragment is created on its first selection and reused after that. currentFragment
        // records the one last shown, so the next switch handles it before touching the new one.
        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (checkedId == R.id.radio_work2) {
                    titleView.setText("反馈跟踪");
                    ((RadioButton)findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton)findViewById(R.id.radio_work)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if(currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (listFragment == null) {
                        listFragment = new FeedBackListFragment();
                        listFragment.setStatus(-1);
                        if (listFragment != null) {
                            transaction.add(R.id.frament, listFragment);
                        }
                    } else {
                        transaction.show(listFragment);
                    }
                    transaction.commit();
                    // Set after the transaction so the next tab change acts on this list fragment.
                    currentFragment = listFragment;
                } else if (checkedId == R.id.radio_work) {
                    titleView.setText("反馈信息");
                    ((RadioButton)findViewById(R.id.radio_work)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((RadioButton)findViewById(R.id.radio_work2)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if(currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (inforFragment == null) {
                        inforFragment = new FeedBackInforFragment();
                        inforFragment.setStartOnSecondTab(isProcessing);
                        if (inforFragment != null) {
                            transaction.add(R.id.frament, inforFragment);
                        }
                    } else {
                        transaction.show(inforFragment);
                    }
                    transaction.commit();
                    // Set after the transaction so the next tab change acts on this info fragment.
                    currentFragment = inforFragment;
                }
            }
        });
        // onCreate checks no tab itself. A tab, and so a fragment, is chosen only in the success
        // callback below.
        loadFeedbackMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while enabled is true. Clearing it stops later resumes from setting the status
        // bar color again.
        if (enabled){
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            //设置状态栏底色为白色
            enabled = false;
        }
    }

    private void loadFeedbackMenu() {
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        parser.setSuccessNewCallback(new com.lorsavio.net.handle.SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The response is a single menu code. An empty code hides the tab bar and divider
                // and checks no tab, so no fragment is added.
                if(TextUtils.isEmpty(result)){
                    radioGroup.setVisibility(View.GONE);
                    splineView.setVisibility(View.GONE);
                }else{
                    // "all" is the only code that shows the tab bar and divider. The info tab is
                    // selected first.
                    if(TextUtils.equals(result,"customer/feedback/all")){
                        radioGroup.check(R.id.radio_work);
                        radioGroup.setVisibility(View.VISIBLE);
                        splineView.setVisibility(View.VISIBLE);
                    }else{
                        // Any other code shows one tab with the bar hidden. "tracing" opens the
                        // tracking list; every other code opens the info tab.
                        if (TextUtils.equals(result, "customer/feedback/tracing")) {
                            radioGroup.check(R.id.radio_work2);
                        } else {
                            radioGroup.check(R.id.radio_work);
                        }
                        radioGroup.setVisibility(View.GONE);
                        splineView.setVisibility(View.GONE);
                    }
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // Shows the server message, or the error code when the message is null.
                Toast.makeText(FeedBackManagerMainActivity.this, msg != null?msg:code, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/menu/queryMiniFeedback", null, parser, false);
    }

}
