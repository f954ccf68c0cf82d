/*
 * Hosts four approval-list pages in a ViewPager kept in step with a row of radio buttons, and
 * shows the pending to-do count on one of those buttons. onCreate reads a count passed in the
 * "param" extra, builds the views, then the fragments, then asks the server for a fresh count. The
 * count is kept as text in countText and parsed to an int only when it is shown. Radio selection
 * moves the pager and page selection checks the matching button, so the button ids and page
 * indexes 0 to 3 must stay aligned with the fragment order set in initFragments.
 */
package com.lorsavio.workflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.component.view.TopBarClickListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessHandler;
import com.lorsavio.utils.DateParser;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.adapter.FragmentListAdapter;
import com.lorsavio.workflow.fragment.ApproveListFragment;

import java.util.ArrayList;
import java.util.List;

public class ApproveListActivity extends BaseActivity {

    private String countText;
    private ViewPager viewPager;
    private RadioButton needDoButton;
    private FlowRadioGroup radioGroup;
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * The order added here (types 0 to 3) defines the page indexes both listeners in initViews
     * rely on; viewPager must already be looked up, so this runs after initViews.
     */
    private void initFragments() {
        ApproveListFragment myApplyFragment = new ApproveListFragment();
        myApplyFragment.setType(0);
        ApproveListFragment todoFragment = new ApproveListFragment();
        todoFragment.setType(1);
        ApproveListFragment doneFragment = new ApproveListFragment();
        doneFragment.setType(2);
        ApproveListFragment copyFragment = new ApproveListFragment();
        copyFragment.setType(3);
        fragments.add(myApplyFragment);
        fragments.add(todoFragment);
        fragments.add(doneFragment);
        fragments.add(copyFragment);
        FragmentListAdapter pageAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * The success handler overwrites countText with the raw response and updates the button only
     * when that text is non-empty, so an empty reply leaves the old label.
     */
    private void loadTodoCount() {
        showProgress("加载数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessHandler(new SuccessHandler() {
            @Override
            public void doWhenSucc(String result) {
                countText = result;
                if (!TextUtils.isEmpty(countText)) {
                    int todoCount = DateParser.toInt(countText);
                    showTodoCount(todoCount);
                }
            }
        });
        String url = "workflow-service2/wf/todo-count?emp_guid=" + BaseApplication.getUserGuid();
        NetWorkMgr.INSTANCE.execCloudInterface(url, false, parser);
    }

    private void showTodoCount(int todoCount) {
        // Negative counts are shown as zero, e.g. -3 gives "待办 (0条)".
        if (todoCount < 0) {
            todoCount = 0;
        }
        needDoButton.setText("待办 (" + todoCount + "条)");
    }

    private void initViews() {
        TopBar bar = findViewById(R.id.panel_top);
        needDoButton = findViewById(R.id.radiobtn_need_do);
        bar.setTitle(title);
        // Shows the count handed in by the caller straight away, before loadTodoCount replaces it
        // with the server value.
        if (!TextUtils.isEmpty(countText)) {
            int todoCount = DateParser.toInt(countText);
            showTodoCount(todoCount);
        }

        bar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void leftBtnClick() {
                ApproveListActivity.this.finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        radioGroup = findViewById(R.id.radiogroup);
        viewPager = findViewById(R.id.approve_pager);
        // Each checked id maps to the page index of the matching fragment; ids not listed leave
        // the page unchanged.
        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobtn_start) {
                    viewPager.setCurrentItem(0, true);
                } else if (checkedId == R.id.radiobtn_need_do) {
                    viewPager.setCurrentItem(1, true);
                } else if (checkedId == R.id.radiobtn_done) {
                    viewPager.setCurrentItem(2, true);
                } else if (checkedId == R.id.radiobtn_copy) {
                    viewPager.setCurrentItem(3, true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Mirrors swipes back into the radio group so the checked tab follows the visible
            // page; positions outside 0 to 3 change nothing.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    radioGroup.check(R.id.radiobtn_start);
                } else if (position == 1) {
                    radioGroup.check(R.id.radiobtn_need_do);
                } else if (position == 2) {
                    radioGroup.check(R.id.radiobtn_done);
                } else if (position == 3) {
                    radioGroup.check(R.id.radiobtn_copy);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 refreshes the badge and count; any other result leaves them as
        // they are.
        if (resultCode == 1000) {
            //更新角标数和待办数
            MenuUnreadEvent.sendApproveNotifyUnreadEvent();
            loadTodoCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_approve_list);
        Intent intent = getIntent();
        countText = intent.getStringExtra("param");
        initViews();
        initFragments();
        loadTodoCount();
    }
}
