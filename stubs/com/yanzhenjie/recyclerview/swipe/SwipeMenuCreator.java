// Stand-in for recyclerview-swipe's SwipeMenuCreator (served 1.1.4 does not fit): fills a row's menus.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
