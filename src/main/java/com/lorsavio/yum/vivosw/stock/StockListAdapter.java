/*
 * Renders a stock summary as a RecyclerView list whose position 0 is a header of totals and whose
 * later positions are one row per detail item. setListData supplies a SumListDataBean. The header
 * shows its totals and the rows show its detail list, with two quantity columns replaced by fixed
 * text when a row's limit flag is not 1. Tapping one of five header columns sorts the detail list
 * in place through sortDetailList and refreshes the list. Tapping a row reports its detail index
 * to an ItemDetailClickListener, but only if at least one second has passed since the previous row
 * tap.
 */
package com.lorsavio.yum.vivosw.stock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.vivosw.stock.bean.ExtInfoBean;
import com.lorsavio.yum.vivosw.stock.bean.SumItemDetailBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListDataBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Starts as an empty bean so getItemCount and the header can run before any data arrives.
     */
    private SumListDataBean listData = new SumListDataBean();
    private Context context;
    private ItemDetailClickListener itemDetailClickListener;
    private String columnTitle;

    // 定义点击间隔限制
    private static final long CLICK_INTERVAL = 1000; // 1秒
    /**
     * Time of the most recent row tap in milliseconds, accepted or not. Zero makes the first tap
     * always pass.
     */
    private long lastClickTime = 0;

    /**
     * One direction flag shared by all five sortable columns, flipped on every header tap.
     */
    private boolean sortAscending;

    public StockListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Records the current time even when the tap is rejected, so rapid tapping keeps being
     * refused. For example, taps at 0, 600 and 1200 ms: the second is 600 ms after the first and
     * the third is 600 ms after the second, so both are refused.
     */
    private boolean isClickIntervalPassed() {
        long currentTime = System.currentTimeMillis();
        boolean isPassed = currentTime - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = currentTime;
        return isPassed;
    }

    /**
     * Sorts the given list in place with Collections.sort and returns the same list. Column 0 (and
     * any unknown index) compares can-order quantity and column 1 compares upper-level quantity,
     * both treating limit flag 0 specially. Columns 2 to 4 compare stock, ordered and lower-level
     * quantity by plain subtraction.
     */
    public static List<SumItemDetailBean> sortDetailList(List<SumItemDetailBean> data, int columnIndex, boolean is_asc){
        Collections.sort(data, new Comparator<SumItemDetailBean>(){

            @Override
            public int compare(SumItemDetailBean left, SumItemDetailBean right) {
                if(is_asc){
                    switch(columnIndex){
                        case 0:
                        default:
                            // Two rows with limit flag 0 compare equal. When only one has flag 0,
                            // that row goes first in ascending order: with right's quantity 5, -1
                            // - 5 = -6 puts the flag-0 left row ahead, and with left's quantity 5,
                            // 5 + 1 = 6 puts the flag-0 right row ahead.
                            if(left.getLimitFlag() == 0 && right.getLimitFlag() == 0){
                                return 0;
                            } else if(left.getLimitFlag() == 0){
                                return -1 - right.getCanOrderQty();
                            } else if(right.getLimitFlag() == 0){
                                return left.getCanOrderQty() + 1;
                            } else
                                return left.getCanOrderQty() - right.getCanOrderQty();
                        case 1:
                            if(left.getLimitFlag() == 0 && right.getLimitFlag() == 0){
                                return 0;
                            } else if(left.getLimitFlag() == 0){
                                return -1 - right.getUpLevelQty();
                            } else if(right.getLimitFlag() == 0){
                                return left.getUpLevelQty() + 1;
                            } else
                                return left.getUpLevelQty() - right.getUpLevelQty();
                        case 2:
                            return left.getStockQty() - right.getStockQty();
                        case 3:
                            return left.getOrderedQty() -  right.getOrderedQty();
                        case 4:
                            return left.getDownLevelQty() -  right.getDownLevelQty();
                    }

                } else {
                    // The descending branch mirrors the ascending one with left and right swapped,
                    // so larger quantities come first and rows with limit flag 0 go last.
                    switch(columnIndex){
                        case 0:
                        default:
                            if(right.getLimitFlag() == 0 && left.getLimitFlag() == 0){
                                return 0;
                            } else if(right.getLimitFlag() == 0){
                                return -1 - left.getCanOrderQty();
                            } else if(left.getLimitFlag() == 0){
                                return right.getCanOrderQty() + 1;
                            } else
                                return right.getCanOrderQty() - left.getCanOrderQty();
                        case 1:
                            if(right.getLimitFlag() == 0 && left.getLimitFlag() == 0){
                                return 0;
                            } else if(right.getLimitFlag() == 0){
                                return -1 - left.getUpLevelQty();
                            } else if(left.getLimitFlag() == 0){
                                return right.getUpLevelQty() + 1;
                            } else
                                return right.getUpLevelQty() - left.getUpLevelQty();
                        case 2:
                            return right.getStockQty() -  left.getStockQty();
                        case 3:
                            return right.getOrderedQty() -  left.getOrderedQty();
                        case 4:
                            return right.getDownLevelQty() -  left.getDownLevelQty();
                    }

                }
            }
        });

        return data;
    }

    /**
     * One extra position for the header. With no detail rows the count is 1, so the header with
     * its totals still shows.
     */
    @Override
    public int getItemCount() {
        List<SumItemDetailBean> detailList = listData.getDetailList();
        if(detailList != null && detailList.size() > 0){
            return detailList.size() + 1;
        } else
            return 1;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setItemDetailClickListener(ItemDetailClickListener listener) {
        this.itemDetailClickListener = listener;
    }

    public interface ItemDetailClickListener {
        void onItemDetailClick(int position);
    }


    /**
     * Position 0 binds the header and reattaches its five sort listeners on each bind. Every other
     * position binds detail item position - 1.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.can_order_count.setText(listData.getCanOrderQty() + "");
            headerHolder.max_count.setText(listData.getUpLevelQty() + "");
            headerHolder.stock_count.setText(listData.getStockQty() + "");
            headerHolder.order_count.setText(listData.getOrderedQty() + "");
            headerHolder.min_count.setText(listData.getDownLevelQty() + "");
            headerHolder.first_column_name.setText(columnTitle);
            headerHolder.head_column_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sorting is skipped when there are no detail rows, which also leaves the
                    // direction flag and icons unchanged.
                    if(listData.getDetailList() != null && listData.getDetailList().size() != 0){
                        // Because the flag is shared, sorting one column ascending and then
                        // tapping another column sorts the new column descending.
                        sortAscending = !sortAscending;
                        SumListDataBean tempListData = listData;
                        List<SumItemDetailBean> tempList = listData.getDetailList();
                        sortDetailList(tempList, 0, sortAscending);
                        tempListData.setDetailList(tempList);
                        // The tapped column's icon shows the new direction and the other four are
                        // reset to the neutral icon, so only one column ever appears sorted.
                        if(sortAscending)
                            ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_up);
                        else
                            ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_down);
                        ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_0);
                        // A full refresh rebinds the header too, which reattaches these listeners
                        // and redraws every row in the new order.
                        notifyDataSetChanged();
                    }
                }
            });
            headerHolder.head_column_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listData.getDetailList() != null && listData.getDetailList().size() != 0){
                        sortAscending = !sortAscending;
                        SumListDataBean tempListData = listData;
                        List<SumItemDetailBean> tempList = listData.getDetailList();
                        sortDetailList(tempList, 1, sortAscending);
                        tempListData.setDetailList(tempList);
                        if(sortAscending)
                            ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_up);
                        else
                            ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_down);
                        ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_0);
                        notifyDataSetChanged();
                    }
                }
            });
            headerHolder.head_column_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listData.getDetailList() != null && listData.getDetailList().size() != 0){
                        sortAscending = !sortAscending;
                        SumListDataBean tempListData = listData;
                        List<SumItemDetailBean> tempList = listData.getDetailList();
                        sortDetailList(tempList, 2, sortAscending);
                        tempListData.setDetailList(tempList);
                        if(sortAscending)
                            ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_up);
                        else
                            ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_down);
                        ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_0);
                        notifyDataSetChanged();
                    }
                }
            });
            headerHolder.head_column_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listData.getDetailList() != null && listData.getDetailList().size() != 0){
                        sortAscending = !sortAscending;
                        SumListDataBean tempListData = listData;
                        List<SumItemDetailBean> tempList = listData.getDetailList();
                        sortDetailList(tempList, 3, sortAscending);
                        tempListData.setDetailList(tempList);
                        if(sortAscending)
                            ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_up);
                        else
                            ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_down);
                        ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_0);
                        notifyDataSetChanged();
                    }
                }
            });
            headerHolder.head_column_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listData.getDetailList() != null && listData.getDetailList().size() != 0){
                        sortAscending = !sortAscending;
                        SumListDataBean tempListData = listData;
                        List<SumItemDetailBean> tempList = listData.getDetailList();
                        sortDetailList(tempList, 4, sortAscending);
                        tempListData.setDetailList(tempList);
                        if(sortAscending)
                            ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_up);
                        else
                            ((HeaderHolder)holder).right_image_5.setBackgroundResource(R.drawable.stock_sort_down);
                        ((HeaderHolder)holder).right_image_1.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_2.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_4.setBackgroundResource(R.drawable.stock_sort_0);
                        ((HeaderHolder)holder).right_image_3.setBackgroundResource(R.drawable.stock_sort_0);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Rows exist only when the detail list is non-empty, because getItemCount then returns
            // detail size plus one, so position - 1 stays in range.
            List<SumItemDetailBean> detailList = listData.getDetailList();
            if(detailList != null && detailList.size() > 0) {
                SumItemDetailBean bean = detailList.get(position - 1);
                Holder rowHolder = (Holder) holder;
                rowHolder.first_column_name.setText(bean.getName());
                rowHolder.column_4_name.setText(bean.getStockQty() + "");
                rowHolder.column_5_name.setText(bean.getOrderedQty() + "");
                rowHolder.column_6_name.setText(bean.getDownLevelQty() + "");
                // Only limit flag 1 shows the real can-order and upper-level numbers. Any other
                // flag shows the fixed no-limit text in both columns.
                if(bean.getLimitFlag() == 1) {
                    rowHolder.column_2_name.setText(bean.getCanOrderQty() + "");
                    rowHolder.column_3_name.setText(bean.getUpLevelQty() + "");
                } else {
                    rowHolder.column_2_name.setText("不限");
                    rowHolder.column_3_name.setText("不限");
                }
                String tagName = bean.getTagName();
                ExtInfoBean extInfo = bean.getExtInfo();
                // The tag shows tagName when set, otherwise the level from extInfo, otherwise it
                // is hidden. Hiding it matters because recycled rows may still show a previous
                // row's tag.
                if (!TextUtils.isEmpty(tagName)) {
                    rowHolder.first_column_tag.setVisibility(View.VISIBLE);
                    rowHolder.first_column_tag.setText(bean.getTagName());
                } else {
                    if (extInfo != null && !TextUtils.isEmpty(extInfo.getLevel())) {
                        rowHolder.first_column_tag.setVisibility(View.VISIBLE);
                        rowHolder.first_column_tag.setText(extInfo.getLevel());
                    } else
                        rowHolder.first_column_tag.setVisibility(View.GONE);
                }
            }
            // The listener captures this bind's position and reports position - 1, which is the
            // detail index the activity looks up in its own data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDetailClickListener != null) {
                        // The listener is notified only when the throttle allows it. Otherwise a
                        // short toast warns that the tap was too fast.
                        if (isClickIntervalPassed()) {
                            // 如果距离上次点击的时间间隔大于限制，执行点击事件
                            itemDetailClickListener.onItemDetailClick(position - 1);
                        } else {
                            // 否则不执行点击事件
                            Toast.makeText(context, "点击过快", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });
        }
    }

    /**
     * View type 9 comes from getItemViewType for position 0 and gets the header layout. Every
     * other type gets the row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        RecyclerView.ViewHolder holder;
        if (viewtype == 9) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_item_head_layout, viewGroup, false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_item_layout, viewGroup, false);
            holder = new Holder(view);
        }
        return holder;
    }

    public void setListData(SumListDataBean listData) {
        this.listData = listData;
    }

    /**
     * 9 marks the header. Other positions fall back to the default type and are built as plain
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return 9;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the row's seven text views once so binding does not search the view tree again.
     */
    class Holder extends RecyclerView.ViewHolder {

        //第一列名称
        TextView first_column_name;
        //第二列名称
        TextView column_2_name;
        //第三列名称
        TextView column_3_name;
        //第四列名称
        TextView column_4_name;
        //第五列名称
        TextView column_5_name;
        //第六列名称
        TextView column_6_name;

        //第一列标签
        TextView first_column_tag;

        public Holder(View itemView) {
            super(itemView);
            first_column_name = itemView.findViewById(R.id.first_column_name);
            column_2_name = itemView.findViewById(R.id.column_2_name);
            column_3_name = itemView.findViewById(R.id.column_3_name);
            column_4_name = itemView.findViewById(R.id.column_4_name);
            column_5_name = itemView.findViewById(R.id.column_5_name);
            column_6_name = itemView.findViewById(R.id.column_6_name);
            first_column_tag = itemView.findViewById(R.id.first_column_tag);
        }
    }

    /**
     * Caches the header's total fields, column tap areas, sort icons and first-column title.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        //可订量
        TextView can_order_count;
        //上限量
        TextView max_count;
        //已建单量
        TextView order_count;
        //当前库存
        TextView stock_count;
        //下限量
        TextView min_count;

        /**
         * head_column_1 to head_column_5 are the tap targets for sort columns 0 to 4 in
         * sortDetailList.
         */
        LinearLayout    head_column_0,head_column_1, head_column_2, head_column_3,head_column_4,head_column_5;

        /**
         * right_image_n is the sort-direction icon for head_column_n.
         */
        ImageView right_image_1, right_image_2, right_image_3, right_image_4, right_image_5;

        TextView first_column_name;

        public HeaderHolder(View itemView) {
            super(itemView);
            can_order_count = itemView.findViewById(R.id.can_order_count);
            max_count = itemView.findViewById(R.id.max_count);
            order_count = itemView.findViewById(R.id.order_count);
            stock_count = itemView.findViewById(R.id.stock_count);
            min_count = itemView.findViewById(R.id.min_count);

            head_column_0 = itemView.findViewById(R.id.head_column_0);
            head_column_1 = itemView.findViewById(R.id.head_column_1);
            head_column_2 = itemView.findViewById(R.id.head_column_2);
            head_column_3 = itemView.findViewById(R.id.head_column_3);
            head_column_4 = itemView.findViewById(R.id.head_column_4);
            head_column_5 = itemView.findViewById(R.id.head_column_5);

            right_image_1 = itemView.findViewById(R.id.right_image_1);
            right_image_2 = itemView.findViewById(R.id.right_image_2);
            right_image_3 = itemView.findViewById(R.id.right_image_3);
            right_image_4 = itemView.findViewById(R.id.right_image_4);
            right_image_5 = itemView.findViewById(R.id.right_image_5);

            first_column_name = itemView.findViewById(R.id.first_column_name);
        }
    }
}
