// Stand-in for hongyang base-adapter's abslistview.MultiItemTypeAdapter (library not served): a ListView adapter whose rows
// are made by the first added ItemViewDelegate that takes the item.
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /** Puts the given items in place of the shown ones and redraws the list. */
    public void refreshData(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    private int delegateIndex(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegates.size() > 1 ? delegateIndex(position) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<T> delegate = delegates.get(delegateIndex(position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId(), position);
        delegate.convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
