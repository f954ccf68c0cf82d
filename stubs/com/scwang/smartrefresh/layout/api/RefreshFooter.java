// Stand-in for SmartRefreshLayout's RefreshFooter (library not served): the view under the content that shows a pull up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshState state);
}
