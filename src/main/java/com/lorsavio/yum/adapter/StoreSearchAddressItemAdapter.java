/*
 * Lists address search results as rows of name, address and distance, and reports a tap on a row
 * to the listener as the row's index with type 0. The result list is given once, in the
 * constructor, and read again on every bind; a null list shows no rows.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.StoreAddressSearchResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSearchAddressItemAdapter extends RecyclerView.Adapter {

    /**
     * Caches the row's text views and the clickable container when the row is inflated.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView            distance;
        TextView            name;
        TextView            address;
        RelativeLayout      main_layout;
        public NormalHolder(View view){
            super(view);
            distance = view.findViewById(R.id.distance);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            main_layout = view.findViewById(R.id.main_layout);
        }
    }

    /**
     * This adapter always passes type 0; only the index tells rows apart.
     */
    public interface OnAdapterItemClickListener {
        void onitemClick(int index, int type);
    }

    private OnAdapterItemClickListener      listener;
    private Context                         context;
    /**
     * Held by reference, so changes the caller makes to this list show only after the rows are
     * bound again.
     */
    private List<StoreAddressSearchResult>  results;

    public StoreSearchAddressItemAdapter(Context context, List<StoreAddressSearchResult> results){
        this.context = context;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        if(results == null ||  results.size() == 0){
            return 0;
        }
        return results.size();
    }

    public void setItemClickListener(OnAdapterItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        NormalHolder holder = (NormalHolder) viewHolder;
        StoreAddressSearchResult result = results.get(i);
        holder.name.setText(result.getName());
        holder.address.setText(result.getAddress());
        // The distance is printed exactly as getDistance returns it, with "km" appended and no
        // space between; for example 1.5 becomes "1.5km".
        holder.distance.setText(result.getDistance() + "km");
        // The listener is replaced on each bind and captures position i, so a recycled row reports
        // its current index.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onitemClick(i, 0);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View v = LayoutInflater.from(context).inflate(R.layout.store_address_search_item_layout, viewGroup, false);
        return new NormalHolder(v);
    }
}
