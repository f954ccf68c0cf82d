// Stand-in for recyclerview-swipe's SwipeMenuItemClickListener (served 1.1.4 declares another signature): told which
// row's menu button was pressed.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
