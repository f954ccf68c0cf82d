package com.lorsavio.lib.component.view;

class RefreshableView$3
        implements Runnable
{
    final RefreshableView refreshableView;

    RefreshableView$3(RefreshableView refreshableView)
    {
        this.refreshableView = refreshableView;
    }

    @Override
    public void run()
    {
        this.refreshableView.state=RefreshableView.STATUS_REFRESHING;
        this.refreshableView.updateHeaderState();
        this.refreshableView.headerParams.topMargin = 0;
        this.refreshableView.headerView.setLayoutParams(this.refreshableView.headerParams);
        if (this.refreshableView.pullListener != null) {
            this.refreshableView.pullListener.onRefresh();
        }
    }
}
