/*
 * Lists shopping malls so one can be picked. A row's check background is drawn as on when its bean
 * is flagged selected or its mall id equals selectedMallId. Tapping a row whose bean is not
 * flagged turns its background on at once and reports the position to the listener; tapping a
 * flagged row does nothing. The adapter itself never changes the beans' flags or selectedMallId,
 * so other rows keep their background until the data changes and the list is rebound.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ShoppingmallBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreAddShopListItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShoppingmallBean> mallList;
    private OnAdapterItemClickListener itemClickListener;
    private String selectedMallId;

    public StoreAddShopListItemAdapter(Context context, List<ShoppingmallBean> mallList) {
        this.context = context;
        this.mallList = mallList;
    }

    @Override
    public int getItemCount() {
        return (mallList == null || mallList.size() == 0) ? 0 : mallList.size();
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Marks the row whose getMallId matches this id. TextUtils.equals treats two nulls as equal,
     * so a null id here also matches beans whose mall id is null.
     */
    public void setSelectedMallId(String selectedMallId) {
        this.selectedMallId = selectedMallId;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        NormalHolder normalHolder = (NormalHolder) holder;
        ShoppingmallBean mdata = mallList.get(position);
        normalHolder.shopName.setText(mdata.getMallName());
        normalHolder.shopTips.setText(mdata.getMallAreaSizeStr());
        normalHolder.shopAddress.setText(mdata.getMallAddress());
        // Both branches set the background because a recycled holder may still show another mall's
        // on state.
        if (mdata.isSelect() || TextUtils.equals(selectedMallId, mdata.getMallId())) {
            normalHolder.item_cb.setBackgroundResource(R.drawable.store_add_shop_item_on_bg);
        } else {
            normalHolder.item_cb.setBackgroundResource(R.drawable.store_add_shop_item_off_bg);
        }
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bean's flag is checked here, not selectedMallId, so a row highlighted
                // through selectedMallId alone still reports taps.
                if (mdata.isSelect()) {
                    return;
                }
                // The background is changed directly on the view without a rebind, so it lasts
                // only until this row is bound again.
                normalHolder.item_cb.setBackgroundResource(R.drawable.store_add_shop_item_on_bg);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.store_add_shop_item_layout, parent, false);
        return new NormalHolder(view);
    }


    public class NormalHolder extends RecyclerView.ViewHolder {

        ImageView item_cb;
        TextView shopName;
        TextView shopTips;
        TextView shopAddress;
        LinearLayout main_layout;

        public NormalHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.shopName);
            shopTips = itemView.findViewById(R.id.shopTips);
            shopAddress = itemView.findViewById(R.id.shopAddress);
            main_layout = itemView.findViewById(R.id.main_layout);
            item_cb = itemView.findViewById(R.id.item_cb);
        }


    }

    public interface OnAdapterItemClickListener {
        void onItemClick(int position);
    }

}
