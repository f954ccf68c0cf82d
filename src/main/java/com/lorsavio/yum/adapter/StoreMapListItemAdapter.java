/*
 * Shows map search results, each a PoiItem, with its title and snippet, and passes row taps to a
 * listener as the position with type 0. The caller supplies the list through setPoiItems. The row
 * at position 0 gets the selected icon and text colour, and every other row gets the normal ones.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.lorsavio.yum.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreMapListItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PoiItem> poiItems;
    private OnAdapterItemClickListener itemClickListener;

    public StoreMapListItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (poiItems == null || poiItems.size() == 0) ? 0 : poiItems.size();
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This keeps the reference only; call a notify method afterwards so the list redraws.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        NormalHolder normalHolder = (NormalHolder) holder;
        // the first entry is highlighted
        if (position == 0) {
            // Both branches set the icon and colour because a recycled holder may last have been
            // bound as the first row.
            normalHolder.img.setBackgroundResource(R.drawable.store_loction_icon_1);
            normalHolder.name.setTextColor(context.getResources().getColor(R.color.text_select));
        } else {
            normalHolder.img.setBackgroundResource(R.drawable.store_loction_icon_0);
            normalHolder.name.setTextColor(context.getResources().getColor(R.color.text_normal));
        }
        PoiItem poiItem = poiItems.get(position);
        normalHolder.name.setText(poiItem.getTitle());
        normalHolder.address.setText(poiItems.get(position).getSnippet());
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null) {
                    // The type argument is always 0 from this adapter, and position is the one
                    // captured when the row was bound.
                    itemClickListener.onClick(position, 0);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_map_address_item_layout, parent, false);
        return new NormalHolder(view);
    }
    /**
     * Holds the row's views, looked up once at creation; main_layout is the tap target for the
     * whole row.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView address;
        RelativeLayout main_layout;

        public NormalHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            main_layout = itemView.findViewById(R.id.main_layout);

        }


    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, int type);
    }

}
