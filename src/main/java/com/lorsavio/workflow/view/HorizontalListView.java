/*
 * Lays out every item of a ListAdapter side by side in one horizontal LinearLayout inside a
 * HorizontalScrollView. setAdapter moves the data-set observer onto the new adapter and rebuilds
 * the row, and each change or invalidation notice rebuilds it again.
 */
package com.lorsavio.workflow.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按Adapter横排子视图，可横向滚动，数据变化时重建
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout container;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter first stops its notices from rebuilding this view
		// after the adapter has been replaced.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		refresh();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void refresh() {
		// Each rebuild drops all children and asks the adapter for fresh views with a null
		// convertView, so no view is reused and every item is created at once.
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}
}
