/*
 * Shows each string of an array as a tappable title. The entry at selectedIndex is drawn bold in
 * the highlight color, and the tapped position goes to a listener. Adapter positions, array
 * indices, selectedIndex and reported indices all match one to one, with no offset.
 * setSelectedIndex only stores the value, so the highlight changes on the next bind.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.workflow.R;

import org.jetbrains.annotations.NotNull;

public class ApproveTypeSelectItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private String[] types;
    /**
     * This is the adapter position of the highlighted entry, starting with the first. A value
     * outside the array highlights nothing.
     */
    private int selectedIndex = 0;
    private OnAdapterItemClickListener itemClickListener;

    public interface OnAdapterItemClickListener {
        void onClick(int index, int param);
    }

    public ApproveTypeSelectItemAdapter(Context ctx, String[] data) {
        context = ctx;
        types = data;
    }

    @Override
    public int getItemCount() {
        if (types == null) {
            // A null array produces an empty list.
            return 0;
        }
        return types.length;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }

    public void setSelectedIndex(int idx) {
        selectedIndex = idx;
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        NormalHolder normalHolder = (NormalHolder)holder;
        normalHolder.title.setText(types[position]);
        // Both branches set the color and the typeface, since a reused title may still carry the
        // other style.
        if (selectedIndex == position) {
            normalHolder.title.setTextColor(context.getResources().getColor(R.color.text_blue_base_select_on));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            normalHolder.title.setTextColor(context.getResources().getColor(R.color.text_black_base_select_off));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        normalHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The reported index matches both types and selectedIndex, and param is always
                    // 0.
                    itemClickListener.onClick(position,  0);
                }

            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.approve_select_type_item_layout, parent, false);
        return new NormalHolder(itemView);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView title;

        public NormalHolder(View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.title);
        }
    }

}
