// Stand-in for hongyang base-rvadapter's recyclerview.base.ItemViewDelegate (library not served): one row type of a RecyclerView.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
