// Stand-in for recyclerview-swipe's SwipeMenuBridge (served 1.1.4 does not fit): the pressed menu's row, to close it.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
