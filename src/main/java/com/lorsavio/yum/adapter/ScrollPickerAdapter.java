/*
 * Drives a wheel-style picker on a RecyclerView. The real data sits between blank padding rows,
 * visibleItemNumber/2 on each side, so adapter positions and data indexes differ by
 * getPaddingCount. A concrete Builder collects the settings, and build creates the adapter through
 * newAdapter and then calls setup, which clamps the starting selection. onCenterItemChanged turns
 * a centred adapter position into selectedPosition and restyles the visible rows through the
 * PickerItemRenderer. Clicks reach onClickListener only from the selected row.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.utils.PickerItemRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器的适配器：数据前后各补visibleItemNumber/2个空行，使首尾项也能滚到中间；中间一行为选中项
 */
public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnClickListener {
        void onSelectedItemClicked(View view);
    }

    protected final Context context;
    protected List<T> dataList = new ArrayList<>();
    /**
     * The clamped starting selection from setup. selectedPosition starts from this value and then
     * changes on its own.
     */
    protected int selectedItemOffset = 0;
    protected int visibleItemNumber = 3;
    protected int divideLineColor = Color.LTGRAY;
    protected PickerItemRenderer<T> itemViewProvider;
    protected OnClickListener onClickListener;
    /**
     * An index into dataList, not an adapter position. It stays in range because setup clamps it
     * and onCenterItemChanged ignores padding rows. With an empty list it is 0, which
     * getSelectedItem treats as no selection.
     */
    private int selectedPosition = 0;

    protected ScrollPickerAdapter(Context context) {
        this.context = context;
    }

    /** 空行数 */
    public int getPaddingCount() {
        // Example: 5 visible rows give 2 blank rows above and below. An even count such as 4 also
        // gives 2.
        return visibleItemNumber / 2;
    }

    public int getVisibleItemNumber() {
        return visibleItemNumber;
    }

    public int getDivideLineColor() {
        return divideLineColor;
    }

    public int getSelectedItemOffset() {
        return selectedItemOffset;
    }

    public PickerItemRenderer<T> getItemViewProvider() {
        return itemViewProvider;
    }

    /** 选中项在dataList中的下标 */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** 选中的数据，无数据时为null */
    public T getSelectedItem() {
        // The range check covers an empty list, where selectedPosition is still 0.
        return selectedPosition >= 0 && selectedPosition < dataList.size() ? dataList.get(selectedPosition) : null;
    }

    /**
     * 滚动停在adapterPosition所在行时调用：记录选中项并刷新可见行的选中样式
     */
    public void onCenterItemChanged(RecyclerView parent, int adapterPosition) {
        // Example: with 3 visible rows the padding is 1, so adapter position 1 is data index 0.
        // Position 0 and the last position are blank rows and are ignored.
        int index = adapterPosition - getPaddingCount();
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        selectedPosition = index;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Returns RecyclerView.NO_POSITION (-1) for a row with no valid position. isDataRow
            // rejects it because -1 minus the padding is negative.
            int pos = parent.getChildAdapterPosition(child);
            if (isDataRow(pos)) {
                // Only the centred row gets the selected style. Every other data row is reset.
                itemViewProvider.updateItemState(child, pos == adapterPosition);
            }
        }
    }

    private boolean isDataRow(int adapterPosition) {
        int index = adapterPosition - getPaddingCount();
        return index >= 0 && index < dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemViewProvider.getLayoutId(), parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final View itemView = holder.itemView;
        // Blank rows are made INVISIBLE, not GONE, so they keep a row's height and the first and
        // last items can reach the centre. The click listener is cleared because this holder may
        // have been a data row before.
        if (!isDataRow(position)) {
            itemView.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        final int index = position - getPaddingCount();
        itemViewProvider.bindItem(itemView, dataList.get(index));
        // The selected style is set again at bind time because a recycled view may still carry
        // another item's state.
        itemViewProvider.updateItemState(itemView, index == selectedPosition);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed at bind time, and a tap on any row other than the selected one is
                // ignored.
                if (index == selectedPosition && onClickListener != null) {
                    onClickListener.onSelectedItemClicked(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with 5 visible rows give 10 + 2*2 = 14 rows.
        return dataList.size() + getPaddingCount() * 2;
    }

    protected void setup(List<T> dataList, int selectedItemOffset, int visibleItemNumber, String divideLineColor,
                         PickerItemRenderer<T> itemViewProvider, OnClickListener onClickListener) {
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
        // Clamps the offset into 0..size-1. For example, offset 7 with 5 items becomes 4, and any
        // offset with an empty list becomes 0.
        this.selectedItemOffset = Math.max(0, Math.min(selectedItemOffset, Math.max(0, this.dataList.size() - 1)));
        this.selectedPosition = this.selectedItemOffset;
        // Stored as given, with no check. The builder's note asks for an odd number.
        this.visibleItemNumber = visibleItemNumber;
        if (divideLineColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
            // A null string keeps the default light gray.
            this.divideLineColor = Color.parseColor(divideLineColor);
        }
        // Must be non-null, because onCreateViewHolder and onBindViewHolder call it without a
        // check.
        this.itemViewProvider = itemViewProvider;
        this.onClickListener = onClickListener;
    }

    /**
     * 构建器基类，各设置方法返回具体构建器，便于链式调用后build出对应的适配器
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T, B extends Builder<T, B, A>, A extends ScrollPickerAdapter<T>> {
        protected final Context context;
        private List<T> dataList;
        private int selectedItemOffset = 0;
        private int visibleItemNumber = 3;
        private String divideLineColor;
        private PickerItemRenderer<T> itemViewProvider;
        private OnClickListener onClickListener;

        protected Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter casts this to B. That cast is correct only while a subclass passes its own
         * type as B, as ScrollPickerAdapterBuilder does.
         */
        public B setDataList(List<? extends T> dataList) {
            // The wildcard list is stored as List<T> without a check. The adapter only reads from
            // it.
            this.dataList = (List<T>) dataList;
            return (B) this;
        }

        /** 初始选中项的下标 */
        public B selectedItemOffset(int offset) {
            this.selectedItemOffset = offset;
            return (B) this;
        }

        /** 可见行数，取奇数 */
        public B visibleItemNumber(int number) {
            this.visibleItemNumber = number;
            return (B) this;
        }

        public B setDivideLineColor(String color) {
            this.divideLineColor = color;
            return (B) this;
        }

        public B setItemViewProvider(PickerItemRenderer<?> provider) {
            this.itemViewProvider = (PickerItemRenderer<T>) provider;
            return (B) this;
        }

        public B setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return (B) this;
        }

        protected abstract A newAdapter();

        public A build() {
            // newAdapter returns an adapter with default values, and setup then applies the
            // builder's settings. Settings changed after build do not reach that adapter.
            A adapter = newAdapter();
            adapter.setup(dataList, selectedItemOffset, visibleItemNumber, divideLineColor, itemViewProvider, onClickListener);
            return adapter;
        }
    }

    public static class ScrollPickerAdapterBuilder<T> extends Builder<T, ScrollPickerAdapterBuilder<T>, ScrollPickerAdapter<T>> {
        public ScrollPickerAdapterBuilder(Context context) {
            super(context);
        }

        @Override
        protected ScrollPickerAdapter<T> newAdapter() {
            // Creates the plain adapter. Other Builder subclasses return their own adapter type
            // from newAdapter.
            return new ScrollPickerAdapter<T>(context);
        }
    }
}
