/*
 * Serves a list of fragments to a ViewPager by position, holding the list passed to the
 * constructor by reference.
 */
package com.lorsavio.lib.component.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for list of fragments ;
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter
{
    private List<? extends Fragment> fragments;

    /**
     * constructor for FragmentListPagerAdapter ;
     * @param fm FragmentManager ;
     * @param fragments for the adapter ;
     */
    public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments)
    {
        // With this behavior only the visible page's fragment is resumed, and the other pages stop
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        // With a null list getCount reports 0, so the pager has no position to ask for here.
        if (fragments == null)
        {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        if (fragments == null)
        {
            return 0;
        }
        return fragments.size();
    }
}
