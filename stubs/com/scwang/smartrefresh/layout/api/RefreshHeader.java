// Stand-in for SmartRefreshLayout's RefreshHeader (library not served): the view over the content that shows a pull down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshState state);
}
