/*
 * Feeds a fixed list of fragments to a ViewPager by placing each fragment's view straight into the
 * pager container. instantiateItem adds a fragment that is not yet added, runs the transaction at
 * once so its view exists, then attaches that view and returns it as the page key. destroyItem
 * only detaches the view and leaves the fragment added, so a later instantiateItem can reuse it.
 */
package com.lorsavio.workflow.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class FragmentListAdapter extends PagerAdapter {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			// Runs the add right away; commit alone only schedules it, and getView() below would
			// still be null.
			fragmentManager.executePendingTransactions();
		}
		// Skips a view that is still attached, because adding a view that already has a parent
		// throws.
		if(fragment.getView().getParent() == null){
			container.addView(fragment.getView()); 
		}
		return fragment.getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the fragment's view itself as the page object.
		return view == object;
	}
}
