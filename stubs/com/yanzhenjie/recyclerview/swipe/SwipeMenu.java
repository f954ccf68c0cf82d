// Stand-in for recyclerview-swipe's SwipeMenu (served 1.1.4 does not fit): the buttons on one side of a row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    int width() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.width;
        }
        return width;
    }
}
