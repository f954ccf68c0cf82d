/*
 * Shows price-adjustment batches, one row per PriceAdjustItemBean, with business type, batch
 * number, customer count and serial-number count as labelled text over a watermark. Items are
 * supplied through setItems. A tap anywhere on a row reports that row's position with type 3 to
 * the registered listener.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.PriceAdjustItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PriceAdjustListItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PriceAdjustItemBean> items;

    private OnAdapterItemClickListener itemClickListener;

    /**
     * Only replaces the reference and makes no notify call, so the caller must trigger a
     * RecyclerView refresh for the new items to appear.
     */
    public void setItems(List<PriceAdjustItemBean> items) {
        this.items = items;
    }

    public PriceAdjustListItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0, which keeps onBindViewHolder from reading a
        // null list.
        if (items == null || items.size() == 0) return 0;
        return items.size();
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, int type);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        NormalHolder normalHolder = (NormalHolder) holder;
        PriceAdjustItemBean bean = items.get(position);
        // The watermark is applied to the row's water_view on every bind, not once per created
        // view.
        WatermarkUtil.applyPlainWatermark(context,normalHolder.water_view,0);
        normalHolder.businessType.setText(bean.getBusinessType());
        normalHolder.id_tv.setText("批次号："+bean.getBatchNumber());
        normalHolder.custom_num.setText("客户数："+bean.getCustomerQty());
        normalHolder.num_tv.setText("串码数："+bean.getSnnumberQty());
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!= null) {
                    // position is the value captured at this bind. The listener field is read at
                    // click time, so a listener set after binding still receives the click.
                    itemClickListener.onClick(position, 3);
                }
            }
        });

    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View normalView = LayoutInflater.from(context).inflate(R.layout.price_adjust_item_layout, parent, false);
        return new NormalHolder(normalView);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {


        TextView businessType;
        View main_layout;
        TextView id_tv,custom_num,num_tv;
        View water_view;

        public NormalHolder(View itemView) {
            super(itemView);
            businessType = itemView.findViewById(R.id.businessType);
            main_layout = itemView.findViewById(R.id.main_layout);
            id_tv = itemView.findViewById(R.id.id_tv);
            custom_num = itemView.findViewById(R.id.custom_num);
            num_tv = itemView.findViewById(R.id.num_tv);
            water_view = itemView.findViewById(R.id.water_view);
        }
    }
}
