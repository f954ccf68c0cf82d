/*
 * Lists city names, one per row, and reports a tap on a row to the listener as the row's index
 * with type 0. The city list is fixed at construction and read on each bind; a null list shows no
 * rows.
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
import com.lorsavio.yum.bean.CityItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSearchCityItemAdapter extends RecyclerView.Adapter {
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout main_layout;
        public NormalHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            main_layout = view.findViewById(R.id.main_layout);
        }
    }

    /**
     * Callers get type 0 for every tap from this adapter, and use the index to find the city.
     */
    public interface OnAdapterItemClickListener {
        void onitemClick(int index, int type);
    }

    private OnAdapterItemClickListener      listener;
    private Context                         context;
    private List<CityItemBean>              cities;

    /**
     * The list is kept by reference, not copied, so its contents must stay valid for every bind.
     */
    public StoreSearchCityItemAdapter(Context context, List<CityItemBean> cities){
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        if(cities == null || cities.size() == 0){
            return 0;
        }
        return cities.size();
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        NormalHolder holder = (NormalHolder) viewHolder;
        CityItemBean bean = cities.get(i);
        // Only the city name is shown; the rest of the bean is not read here.
        holder.name.setText(bean.getCityName());
        // Re-set on every bind so the captured position matches the row now shown in this recycled
        // holder.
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
        // Inflated against the parent without attaching, so RecyclerView controls insertion and
        // the parent's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.store_search_city_item_layout, viewGroup, false);
        return new NormalHolder(v);
    }
}
