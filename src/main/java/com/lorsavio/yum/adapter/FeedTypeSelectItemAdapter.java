/*
 * Renders a single-choice list of feedback type labels in a RecyclerView. A fixed "全部" entry
 * always sits at position 0, ahead of the supplied items. A position p above 0 maps to items.get(p
 * - 1). The row whose position equals selectedPosition is drawn bold in the selected colour. Taps
 * on a label report the position to the listener. setItems and setSelectedPosition only store
 * values, so the list shows them after the caller notifies the adapter.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.FeedBackTypeItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedTypeSelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FeedBackTypeItem> items;

    private OnAdapterItemClickListener listener;

    /**
     * This is an adapter position, not an item index; the default 0 highlights the "全部" entry.
     */
    private int selectedPosition = 0;

    public FeedTypeSelectItemAdapter(Context c, List<FeedBackTypeItem> list){
        this.context = c;
        this.items = list;

    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields the single "全部" row; otherwise two items give a count
        // of 3.
        if(items==null||items.size()==0){
            return 1;
        }else{
            return items.size()+1;
        }
    }

    public void setItems(List<FeedBackTypeItem> items) {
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

        // Both branches set colour and typeface, so a reused row drops the styling of whatever it
        // showed before.
        if(selectedPosition==position){
            nh.title.setTextColor(context.getResources().getColor(R.color.text_blue_base_select_on));
            nh.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            nh.title.setTextColor(context.getResources().getColor(R.color.text_black_base_select_off));
            nh.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }


        if(position==0){
            nh.title.setText("全部");
        }else{
            // Shifted by one for the leading entry: position 2 reads items.get(1).
            FeedBackTypeItem item = items.get(position-1);
            nh.title.setText(item.getDictLabel());
        }


        if(selectedPosition==position){
            nh.title.setTextColor(context.getResources().getColor(R.color.text_blue_base_select_on));
            nh.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            nh.title.setTextColor(context.getResources().getColor(R.color.text_black_base_select_off));
            nh.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        nh.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Reports the adapter position, so 0 means the "全部" entry, not the first item.
                    listener.onClick(position,0);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.approve_select_type_item_layout,parent,false);
        return new NormalHolder(view);
    }


    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView title;

        public NormalHolder(View root){
            super(root);
            title = root.findViewById(R.id.title);
        }
    }


}
