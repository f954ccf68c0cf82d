package com.lorsavio.yum.activity.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.workflow.adapter.FragmentListAdapter;
import com.lorsavio.workflow.bean.ToDoCountBean;
import com.lorsavio.yum.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feedback list container with three tabs, each a FeedBackListFragment for status 0, 1 or 2. A
 * radio group and a ViewPager select the tab and are kept in step. A count badge is fed through
 * EventBus.
 */
public class FeedBackInforFragment extends Fragment {
    private FlowRadioGroup radioGroup;
    private ViewPager viewPager;
    private final List<Fragment> fragments = new ArrayList<>();
    FeedBackListFragment firstListFragment;
    FeedBackListFragment secondListFragment;
    FeedBackListFragment thirdListFragment;

    private TextView countView;
    private int currentPage = 0;
    private boolean startOnSecondTab = false;

    public void setStartOnSecondTab(boolean start) {
        this.startOnSecondTab = start;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so both calls must stay in these lifecycle methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_list_manager_layout, container, false);
        viewPager = view.findViewById(R.id.approve_pager);
        countView = view.findViewById(R.id.countTv);
        radioGroup = view.findViewById(R.id.radiogroup);
        if (startOnSecondTab) {
            // The initial check happens before the listener is attached, so it does not move the
            // pager. setupPages sets the matching start page.
            radioGroup.check(R.id.radiobtn_1);
        } else {
            radioGroup.check(R.id.radiobtn_0);
        }
        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // The radio-button-to-page mapping must match the page-to-radio-button mapping in
                // onPageSelected.
                if (checkedId == R.id.radiobtn_0) {
                    viewPager.setCurrentItem(0, true);
                } else if (checkedId == R.id.radiobtn_1) {
                    viewPager.setCurrentItem(1, true);
                } else if (checkedId == R.id.radiobtn_2) {
                    viewPager.setCurrentItem(2, true);
                }
                // Any open type popup is closed on every tab change. This relies on setupPages
                // having assigned all three fragments.
                firstListFragment.dismissFeedTypePopup();
                secondListFragment.dismissFeedTypePopup();
                thirdListFragment.dismissFeedTypePopup();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage decides which list refreshCurrentPage reloads.
                currentPage = position;
                if (position == 0) {
                    radioGroup.check(R.id.radiobtn_0);
                } else if (position == 1) {
                    radioGroup.check(R.id.radiobtn_1);
                } else if (position == 2) {
                    radioGroup.check(R.id.radiobtn_2);
                }
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupPages();
        return view;
    }

    /**
     * Page order fixes the status: page 0 has status 0, page 1 has status 1, page 2 has status 2.
     * The radio buttons and refreshCurrentPage assume this order.
     */
    private void setupPages() {
        firstListFragment = new FeedBackListFragment();
        firstListFragment.setStatus(0);
        secondListFragment = new FeedBackListFragment();
        secondListFragment.setStatus(1);
        thirdListFragment = new FeedBackListFragment();
        thirdListFragment.setStatus(2);
        fragments.add(firstListFragment);
        fragments.add(secondListFragment);
        fragments.add(thirdListFragment);
        FragmentListAdapter adapter = new FragmentListAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        //设置默认显示的页数
        if (startOnSecondTab) {
            viewPager.setCurrentItem(1);
        } else
            viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ToDoCountBean bean) {
        // A count of 0 hides the badge. Counts 1 to 99 are shown as-is, and 100 or more shows
        // "99+" (e.g. 150 becomes "99+"). The method runs on the main thread because it touches
        // the view.
        int count = bean.getCount();
        if (count == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            if (count < 100) {
                countView.setText(bean.getCount() + "");
            } else {
                countView.setText("99+");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //刷新当前页面的数据
    public void refreshCurrentPage() {
        if (currentPage == 0) {
            if (firstListFragment != null) {
                firstListFragment.refreshList();
            }
        } else if (currentPage == 1) {
            if (secondListFragment != null) {
                secondListFragment.refreshList();
            }
        } else if (currentPage == 2) {
            if (thirdListFragment != null) {
                thirdListFragment.refreshList();
            }
        }
    }
}
