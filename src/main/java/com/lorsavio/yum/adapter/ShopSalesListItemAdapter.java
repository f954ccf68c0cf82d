/*
 * Lists stores with their report status and four monthly counts, and passes taps to a listener
 * with the row position and an action type. Binding first resets the count cells to "--", then
 * scans the bean's month-sales entries and fills the cell for each known brand key. A submitted
 * store shows the modify action and hides the report action; an unsubmitted store shows the
 * reverse. The items and the listener are set by the caller and read at bind and click time.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ShopSalesListItemBean;
import com.lorsavio.yum.bean.ShopSalesMonthSalesBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShopSalesListItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShopSalesListItemBean> items;
    private OnAdapterItemClickListener itemClickListener;

    public ShopSalesListItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This stores the reference only; the caller must notify the adapter after setting or changing
     * the list.
     */
    public void setItems(List<ShopSalesListItemBean> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        NormalHolder normalHolder = (NormalHolder) holder;
        ShopSalesListItemBean bean = items.get(position);
        normalHolder.storeName.setText(bean.getStoreName());
        // Visibility, colour and text are set in both branches because holders are reused. Setting
        // them in only one branch would leave a recycled row showing the previous store's status.
        if (bean.isSubmit()) {
            normalHolder.store_report.setVisibility(View.GONE);
            normalHolder.store_modify.setVisibility(View.VISIBLE);
            normalHolder.status.setTextColor(context.getResources().getColor(R.color.store_report_1));
            normalHolder.status.setText("已上报");
        } else {
            normalHolder.store_report.setVisibility(View.VISIBLE);
            normalHolder.store_modify.setVisibility(View.GONE);
            normalHolder.status.setTextColor(context.getResources().getColor(R.color.store_report_0));
            normalHolder.status.setText("未上报");
        }
        // Counts are matched by exact brand string, and entries with any other brand are ignored.
        // A brand absent from the list shows "--", the same as a null volume.
        // getMonthSales() must not return null, because the loop iterates it directly.
        normalHolder.vivoNum.setText("--");
        normalHolder.oppoNum.setText("--");
        normalHolder.honorNum.setText("--");
        normalHolder.totalNum.setText("--");
        List<ShopSalesMonthSalesBean> monthSales = bean.getMonthSales();
        // If a brand key appears more than once, the last entry wins, because each match
        // overwrites the same cell.
        for (ShopSalesMonthSalesBean mBean : monthSales) {
            String brand = mBean.getBrand();
            if (TextUtils.equals(brand, "VIVO")) {
                if (mBean.getSalesVolume() == null) {
                    normalHolder.vivoNum.setText("--");
                } else {
                    normalHolder.vivoNum.setText("" + mBean.getSalesVolume());
                }
            } else if (TextUtils.equals(brand, "OPPO")) {
                if (mBean.getSalesVolume() == null) {
                    normalHolder.oppoNum.setText("--");
                } else {
                    normalHolder.oppoNum.setText("" + mBean.getSalesVolume());
                }
            } else if (TextUtils.equals(brand, "HONOUR")) {
                if (mBean.getSalesVolume() == null) {
                    normalHolder.honorNum.setText("--");
                } else {
                    normalHolder.honorNum.setText("" + mBean.getSalesVolume());
                }
            } else if (TextUtils.equals(brand, "STORE_COUNT")) {
                if (mBean.getSalesVolume() == null) {
                    normalHolder.totalNum.setText("--");
                } else {
                    normalHolder.totalNum.setText("" + mBean.getSalesVolume());
                }
            }
        }
        // click types: 3 = item, 1 = report, 2 = modify
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, 3);
                }
            }
        });
        // store_report is visible only for unsubmitted stores and store_modify only for submitted
        // ones, so a row offers type 1 or type 2, never both.
        normalHolder.store_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, 1);
                }
            }
        });
        normalHolder.store_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, 2);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_sales_item_layout, parent, false);
        return new NormalHolder(view);
    }


    /**
     * Caches the row's views once, so each bind only updates text, colour and visibility.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView storeName;
        TextView store_report;
        TextView store_modify;
        TextView status;
        TextView vivoNum;
        TextView oppoNum;
        TextView honorNum;
        TextView totalNum;
        LinearLayout main_layout;

        public NormalHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.storeName);
            main_layout = itemView.findViewById(R.id.main_layout);
            store_report = itemView.findViewById(R.id.store_report);
            store_modify = itemView.findViewById(R.id.store_modify);
            status = itemView.findViewById(R.id.status);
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
