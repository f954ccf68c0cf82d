/*
 * Lists a fixed first entry, followed by one entry per ApproveProcessGroupItemBean. The selected
 * entry is drawn bold in the highlight color, and taps are reported to a listener. Every index is
 * shifted by one against groups: position 0 is the fixed entry and position p shows groups.get(p -
 * 1). The selection is therefore compared as selectedIndex + 1, and clicks report position - 1.
 * setSelectedIndex only stores the value, so the highlight moves on the next bind.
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
import com.lorsavio.workflow.bean.ApproveProcessGroupItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApproveSelectSecondItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ApproveProcessGroupItemBean> groups;
    /**
     * This is an index into groups, where -1 means the fixed first entry. The starting value 1
     * highlights adapter position 2.
     */
    private int selectedIndex = 1;
    private OnAdapterItemClickListener itemClickListener;

    public interface OnAdapterItemClickListener {
        void onClick(int index, int param);
    }

    public ApproveSelectSecondItemAdapter(Context ctx, List<ApproveProcessGroupItemBean> data) {
        context = ctx;
        groups =  data;
    }

    @Override
    public int getItemCount() {
        // A null list still yields the fixed first entry on its own.
        if (groups == null) {
            return 1;
        }
        return groups.size() + 1;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }

    public void setSelectedIndex(int idx) {
        // Only stores the index. Nothing here notifies the adapter, so the caller has to trigger a
        // rebind.
        selectedIndex = idx;
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        NormalHolder normalHolder = (NormalHolder)holder;
        if (position == 0) {
            normalHolder.title.setText("全部");
        } else {
            // Positions from 1 upward exist only when groups is non-null, so this read is reached
            // only with a list.
            normalHolder.title.setText(groups.get(position - 1).getProcessName());
        }

        // For example, selectedIndex 2 highlights position 3, which shows groups.get(2).
        if (selectedIndex + 1 == position) {
            normalHolder.title.setTextColor(context.getResources().getColor(R.color.text_blue_base_select_on));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            normalHolder.title.setTextColor(context.getResources().getColor(R.color.approve_user_name));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        normalHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the same groups-based index that setSelectedIndex takes, so a caller
                    // can pass it straight back. The fixed entry reports -1.
                    itemClickListener.onClick(position - 1,  0);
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
