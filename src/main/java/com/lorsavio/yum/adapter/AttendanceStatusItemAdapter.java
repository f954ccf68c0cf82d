/*
 * Shows attendance status types as selectable chips, each labelled with its name and count, and
 * highlights one of them. The selection is held in selectedPosition, starts at the first item, and
 * changes only when a chip is tapped. A tap rebinds every row and then passes the position with
 * type 0 to the listener.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceDetailType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttendanceStatusItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AttendanceDetailType> items;

    /**
     * Index of the highlighted chip. Its start value 0 highlights the first entry before any tap,
     * and nothing resets it when the items change.
     */
    private int selectedPosition=0;

    public AttendanceStatusItemAdapter(Context context, List<AttendanceDetailType> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AttendanceStatusItemAdapter.OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    private AttendanceStatusItemAdapter.OnAdapterItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {
        NormalHolder normalHolder = (NormalHolder) holder;
        // The selected chip gets the first color, bold text and the on background. Every other
        // chip has all three reset to the second color, normal style and the off background, so a
        // recycled view never keeps a stale highlight.
        if(position==selectedPosition){
            normalHolder.title.setTextColor(Color.parseColor("#ff375fff"));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            normalHolder.title.setBackgroundResource(R.drawable.attendance_status_select_on);
        }else{
            normalHolder.title.setTextColor(Color.parseColor("#ff626880"));
            normalHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            normalHolder.title.setBackgroundResource(R.drawable.attendance_status_select_off);
        }
        AttendanceDetailType detailType=items.get(position);
        // The label has two leading spaces and full-width brackets; a type named Late with count 3
        // shows "  Late（3）".
        normalHolder.title.setText("  "+detailType.getName()+"（"+detailType.getCount()+"）");
        normalHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is rebound because the previously selected chip must lose its
                // highlight as well.
                selectedPosition=position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(position, 0);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attendance_status_item_layout, parent, false);
        return new AttendanceStatusItemAdapter.NormalHolder(view);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView title;

        public NormalHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    public interface OnAdapterItemClickListener {
        /**
         * @param type     0代表点击条目
         */
        void onClick(int position, int type);
    }


}
