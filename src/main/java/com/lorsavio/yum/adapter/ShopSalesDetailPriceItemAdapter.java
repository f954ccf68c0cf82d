/*
 * Displays a price-range table in which each bean in priceList is one row. The list's last bean is
 * drawn as the totals row, using its own footer layout and the label 合计 in place of its range
 * text. The caller supplies the list through setPriceList before binding, and each of the four
 * counts shows "--" when it is null.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.SoreReportCountBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShopSalesDetailPriceItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SoreReportCountBean> priceList;

    public ShopSalesDetailPriceItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * This only stores the reference; the caller must notify the adapter afterwards for a changed
     * list to appear.
     */
    public void setPriceList(List<SoreReportCountBean> priceList) {
        this.priceList = priceList;
    }

    @Override
    public int getItemCount() {
        return (priceList == null || priceList.size() == 0) ? 0 : priceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the totals row
        return (position == priceList.size() - 1) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        NormalHolder normalHolder = (NormalHolder) holder;
        SoreReportCountBean bean = priceList.get(position);
        // This uses the same last-position test as getItemViewType, so 合计 always lands on the
        // footer layout. With a single bean, the only row is the totals row.
        if (position == priceList.size() - 1) {
            normalHolder.price.setText("合计");
        } else {
            normalHolder.price.setText(bean.getRangeStr());
        }
        // Only a null count shows "--"; a zero count prints as "0".
        if (bean.getVivo() != null) {
            normalHolder.vivoNum.setText("" + bean.getVivo());
        } else {
            normalHolder.vivoNum.setText("--");
        }
        if (bean.getOppo() != null) {
            normalHolder.oppoNum.setText("" + bean.getOppo());
        } else {
            normalHolder.oppoNum.setText("--");
        }
        if (bean.getHonour() != null) {
            normalHolder.honorNum.setText("" + bean.getHonour());
        } else {
            normalHolder.honorNum.setText("--");
        }
        if (bean.getStoreCount() != null) {
            normalHolder.totalNum.setText("" + bean.getStoreCount());
        } else {
            normalHolder.totalNum.setText("--");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        // Both layouts are bound through the same NormalHolder, so the footer layout must define
        // the same five view ids as the row layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.shop_sales_detail_price_item_footview_layout, parent, false);
            return new NormalHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.shop_sales_detail_price_item_layout, parent, false);
            return new NormalHolder(view);
        }
    }


    public class NormalHolder extends RecyclerView.ViewHolder {


        TextView price, vivoNum, oppoNum, honorNum, totalNum;

        public NormalHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            vivoNum = itemView.findViewById(R.id.vivoNum);
            oppoNum = itemView.findViewById(R.id.oppoNum);
            honorNum = itemView.findViewById(R.id.honorNum);
            totalNum = itemView.findViewById(R.id.totalNum);
        }


    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, int type);
    }

}
