/*
 * Base screen for pages with up to four tabs, each backed by a fragment in a ViewPager and a radio
 * button in a top group. Subclasses supply the fragments, tab titles, page title and data, and
 * onCreate drives setup in a fixed order ending with the onTabsReady hook. Checking a radio button
 * moves the pager, and swiping a page checks the matching button, so both stay in step.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.adapter.FragmentListPagerAdapter;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.HackyViewPager;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultTabActivity extends BaseActivity {

	protected Context context = this;
	private HackyViewPager viewPager;
	private FlowRadioGroup radioGroup;
	private int currentPage;
	/**
	 * Holds the fragments handed to the adapter; it is filled once from getFragments.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	
	private void setupViewPager() {

		List<Fragment> mgr = getFragments();
		// Fragments and titles must be non-null and equal in size; otherwise a toast is shown and
		// no adapter is set, leaving the pager empty.
		if(mgr == null || getTabTitles() == null || mgr.size() != getTabTitles().size())
		{
			CommonTools.showToast(this,"tab list size not equal to fragment list size");
			return;
		}

		fragments.addAll(mgr);
		FragmentListPagerAdapter adapter=new FragmentListPagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(adapter);
		// With four or fewer tabs, a limit of four keeps every page retained rather than recreated
		// when swiped away.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setLocked(isPagingLocked());
	}
	
	private void selectInitialTab()
	{
		int defaultIndex = this.getDefaultTabIndex();
		// Only indices 0 to 3 have buttons, so a default above 3 falls back to 0; a negative index
		// passes through and selectTab ignores it.
		if(defaultIndex > 3)
		{
			defaultIndex = 0;
		}
		this.selectTab(defaultIndex);
	}

	private void bindViews() {
		TopBar topbar= findViewById(R.id.panel_top);
		radioGroup= findViewById(R.id.panel_radiogroup);
		RadioButton radiobtn1= findViewById(R.id.radiobtn_content1);
		RadioButton radiobtn2= findViewById(R.id.radiobtn_content2);
		RadioButton radiobtn3= findViewById(R.id.radiobtn_content3);
		RadioButton radiobtn4= findViewById(R.id.radiobtn_content4);
		viewPager= findViewById(R.id.panel_pager);
		topbar.setTitle(getPageTitle());
		List<String> titles = getTabTitles();
		// Buttons get text and become visible only when there are at least two titles; the third
		// and fourth follow only if the list is long enough, and titles beyond four get no button.
		if(titles != null && titles.size() >= 2) {
			radiobtn1.setText(titles.get(0));
			radiobtn1.setVisibility(View.VISIBLE);
			radiobtn2.setText(titles.get(1));
			radiobtn2.setVisibility(View.VISIBLE);
			if(titles.size() >= 3) {
				radiobtn3.setText(titles.get(2));
				radiobtn3.setVisibility(View.VISIBLE);
			}
			if(titles.size() >= 4) {
				radiobtn4.setText(titles.get(3));
				radiobtn4.setVisibility(View.VISIBLE);
			}
		}
		topbar.setTopBarClickListener(new ButtonClickListener()
		{
			@Override
			public void leftBtnClick() {
				finishSelf();
			}
			@Override
			public void rightBtnClick() {
			}
		});
		//radiogroup选中事件
		radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				// Maps each button id to its page index, with smooth scrolling to animate the
				// change.
				if(checkedId == R.id.radiobtn_content1)
				{
					viewPager.setCurrentItem(0, true);	
				}
				else if(checkedId == R.id.radiobtn_content2)
				{
					viewPager.setCurrentItem(1, true);					
				}
				else if(checkedId == R.id.radiobtn_content3)
				{
					viewPager.setCurrentItem(2, true);					
				}
				else if(checkedId == R.id.radiobtn_content4)
				{
					viewPager.setCurrentItem(3, true);					
				}
			}
		});
		
		//Viewpager选中事件
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Checking the matching button here keeps the radio group in step when the user
				// swipes between pages.
				selectTab(position);
			}
		});
	}
	
	//选中某个tab
	public void selectTab(int index) {
		if(index == 0)
		{
			radioGroup.check(R.id.radiobtn_content1);
		}
		else if(index == 1)
		{
			radioGroup.check(R.id.radiobtn_content2);
		}
		else if(index == 2)
		{
			radioGroup.check(R.id.radiobtn_content3);
		}
		else if(index == 3)
		{
			radioGroup.check(R.id.radiobtn_content4);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_mult_tab);
		// initData runs before bindViews calls getTabTitles, and bindViews must assign viewPager
		// and radioGroup before setupViewPager and selectInitialTab use them.
		this.initData();
		bindViews();
		this.setupViewPager();
		this.selectInitialTab();
		this.onTabsReady();
	}

	protected int getDefaultTabIndex() {
		return 0;
	}
	
	protected abstract List<Fragment> getFragments();
	protected abstract List<String> getTabTitles();
	protected abstract String getPageTitle();
	protected void onTabsReady(){};
	
	protected boolean isPagingLocked() {
		return false;
	}
	
	protected abstract void initData();


}
