package com.lorsavio.lib.component.view;

import android.widget.ListAdapter;

class RefreshableView$2
        implements Runnable
{
    final RefreshableView refreshableView;
    final ListAdapter adapter;

    RefreshableView$2(RefreshableView refreshableView, ListAdapter adapter)
    {
        this.refreshableView = refreshableView;
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        this.refreshableView.updateFooter(this.adapter);
    }
}
