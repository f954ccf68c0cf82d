/*
 * Inflates a layout holding a ListView and an empty-state view into this LinearLayout and forwards
 * the adapter and item-click listener to the list. ListView's empty-view mechanism swaps the two,
 * so the empty-state view shows while the adapter is null or empty.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorsavio.lib.component.R;

public class CommonListView extends LinearLayout {

    private Context context;

    private View emptyView;

    private ListView listView;

    public CommonListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this layout and returns this,
        // so the lookups search this view's own children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.commonlistview, this);
        listView = rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.no_data_view);
        listView.setEmptyView(emptyView);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
