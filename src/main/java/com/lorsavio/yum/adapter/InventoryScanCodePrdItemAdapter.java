/*
 * Lists scanned product names in a RecyclerView, each with a checkbox. At most one row is checked:
 * the one whose position equals selectedPosition. The adapter only reflects selection. A tap on a
 * name is reported to the listener, and the caller decides what to select and calls
 * setSelectedPosition. A null list counts as empty.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.BaiLingScanPrdBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InventoryScanCodePrdItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BaiLingScanPrdBean> items;

    private OnAdapterItemClickListener listener;

    /**
     * -1 matches no position, so no row starts checked.
     */
    private int selectedPosition = -1;

    public InventoryScanCodePrdItemAdapter(Context c, List<BaiLingScanPrdBean> list){
        this.context = c;
        this.items = list;

    }

    @Override
    public int getItemCount() {
        if(items==null){
            return 0;
        }else{
            return items.size();
        }
    }

    /**
     * Only swaps the reference; a null list is allowed and counts as zero rows.
     */
    public void setItems(List<BaiLingScanPrdBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener l){
        this.listener = l;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;

    }

    public interface OnAdapterItemClickListener {

        public void onClick(int position, int type); //0代表点击

    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {

        final NormalHolder nh = (NormalHolder)holder;

        BaiLingScanPrdBean item = items.get(position);
        nh.title.setText(item.getWaresName());
        // Reset first because holders are reused. Without it, a row bound after the selected one
        // could keep its tick.
        nh.cbox.setChecked(false);

        if(selectedPosition==position){
            nh.cbox.setChecked(true);
        }

        // Only the title text reports taps; no listener is attached to the checkbox here.
        nh.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(position,0);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.approve_select_type_item_layout2,parent,false);
        return new NormalHolder(view);
    }


    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView spline;

        CheckBox cbox;

        public NormalHolder(View root){
            super(root);
            title = root.findViewById(R.id.title);
            spline = root.findViewById(R.id.spline);
            cbox = root.findViewById(R.id.cbox);
        }
    }


}
