/*
 * Sets a ListView's height to the sum of all its items' heights so that it shows every item
 * without scrolling inside a dialog or scroll container.
 */
package com.lorsavio.lib.tool.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtil {

    /**
     * 按全部子项高度重设ListView高度（嵌在弹窗或滚动视图中时显示全部子项）
     */
    public static void resetHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so every
            // item is inflated once here.
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED in both directions measures each item at its natural size with no parent
            // limit.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // Without layout params, new ones are made with MATCH_PARENT width.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // For three items of 100 px and a 2 px divider: 300 + 2 * 2 = 304 px; an empty adapter
        // gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
