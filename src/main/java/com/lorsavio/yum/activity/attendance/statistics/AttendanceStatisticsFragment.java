/*
 * Hosts the attendance statistics pages in a ViewPager, with a two-button radio group that mirrors
 * the pager. A parent passes subordinates in before the view is created, and setupPages uses them
 * to decide whether a team page is included. The radio listener moves the pager and reloads the
 * visible page. The page listener records currentPage and checks the matching button, so the
 * buttons and pages stay in step in both directions. The fragment is also registered on the
 * default EventBus from onCreate to onDestroy.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.workflow.adapter.FragmentListAdapter;
import com.lorsavio.workflow.bean.ToDoCountBean;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttendanceStatisticsFragment extends Fragment {
    private View divider;
    private FlowRadioGroup radioGroup;
    private RadioButton teamRadio;
    private RadioButton myRadio;
    private ViewPager pager;

    private int currentPage = 0;
    private final List<Fragment> fragments = new ArrayList<>();
    private TeamStatisticsFragment teamFragment;
    private MyStatisticsFragment myFragment;

    /**
     * Must be set before onCreateView runs setupPages. Null or empty means no team page and a
     * hidden radio group.
     */
    protected List<DirectSubordinateResponse> subordinates;

    public void setSubordinates(List<DirectSubordinateResponse> subordinates) {
        this.subordinates = subordinates;
    }

    /**
     * 有直属下级时显示团队统计页, 否则只显示我的统计页
     */
    private void setupPages() {
        // Both fragments are always created. refreshCurrentPage reloads only the one the pager
        // shows at currentPage.
        teamFragment = new TeamStatisticsFragment();
        myFragment = new MyStatisticsFragment();
        myFragment.setSubordinates(subordinates);
        // The order in which pages are added fixes the indexes that both listeners assume. With
        // subordinates, the team page is index 0 and my page is index 1. Without them, my page is
        // the only page, at index 0.
        if(null!=subordinates&&subordinates.size()>0) {
            teamFragment.setSubordinates(subordinates);
            fragments.add(teamFragment);
            radioGroup.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.GONE);
            myRadio.setChecked(false);
            divider.setVisibility(View.GONE);
        }
        fragments.add(myFragment);

        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getActivity().getSupportFragmentManager(), fragments);
        pager.setAdapter(fragmentAdapter);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription follows the fragment's create
        // and destroy lifecycle rather than its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_statistics,container,false);
        teamRadio = view.findViewById(R.id.radiobtn_1);
        myRadio = view.findViewById(R.id.radiobtn_2);
        pager = view.findViewById(R.id.approve_pager);
        radioGroup = view.findViewById(R.id.radiogroup);
        divider = view.findViewById(R.id.spline);

        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Button 1 maps to page 0 and button 2 to page 1. ViewPager reports the new page
                // to onPageSelected during setCurrentItem, so currentPage is already updated when
                // refreshCurrentPage runs below.
                if(checkedId == R.id.radiobtn_1) {
                    pager.setCurrentItem(0, true);
                }
                else if(checkedId == R.id.radiobtn_2) {
                    pager.setCurrentItem(1, true);
                }

                refreshCurrentPage();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe also lands here. Checking the button re-enters the radio listener, which
                // asks for the page already shown and then reloads it.
                currentPage = position;
                if( position== 0) {
                    radioGroup.check(R.id.radiobtn_1);
                }
                else if( position == 1) {
                    radioGroup.check(R.id.radiobtn_2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the views are found and both listeners are set, because it changes the
        // visibility of radioGroup and divider and installs the pager adapter.
        setupPages();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新当前页面
     */
    public void refreshCurrentPage() {
        // Works by pager index: the fragment at currentPage in fragments is reloaded. A null
        // fragment is skipped.
        if(currentPage == fragments.indexOf(teamFragment)) {
            // When there are no subordinates, the team page is not in the list, so indexOf gives
            // -1 and never matches. With currentPage 0, control falls through to myFragment at
            // index 0.
            if(teamFragment != null) {
                teamFragment.reload();
            }
        }
        else if(currentPage == fragments.indexOf(myFragment)) {
            if(myFragment != null) {
                myFragment.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ToDoCountBean bean) {
    }

}
