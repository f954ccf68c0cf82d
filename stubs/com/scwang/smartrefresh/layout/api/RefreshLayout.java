// Stand-in for SmartRefreshLayout's RefreshLayout (library not served): what a refresh/load-more listener ends.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
