/*
 * Shows each rule content as a row with a title and a description, with a plain watermark applied
 * to each row when it is created. The list is set once in the constructor and rows carry no click
 * handling.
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
import com.lorsavio.yum.bean.visit.RuleContent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisitPlanInfoListAdapter extends RecyclerView.Adapter {
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView        title;
        TextView        info;
        public NormalHolder(View view){
            super(view);
            title = view.findViewById(R.id.title);
            info = view.findViewById(R.id.info);
        }
    }

    public interface OnAdapterItemClickListener {
        void onClick(int index, int type);
    }

    private Context                 context;
    /**
     * Held by reference from the constructor; a null list yields zero rows.
     */
    private List<RuleContent>       contents;

    public VisitPlanInfoListAdapter(Context context, List<RuleContent> list){
        this.context = context;
        this.contents = list;

    }

    @Override
    public int getItemCount() {
        if(contents == null){
            return 0;
        }
        return contents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        NormalHolder holder = (NormalHolder) viewHolder;
        RuleContent content = contents.get(i);
        // Binding only sets text, so the watermark applied at creation stays on a recycled row.
        holder.title.setText(content.getTitle());
        holder.info.setText(content.getDesc());
    }


    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.visit_plan_info_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new NormalHolder(v);
        // Applied once per inflated row, not per bind, so recycled rows are not watermarked again.
        // It targets the row's main_layout and passes 0 unchanged.
        WatermarkUtil.applyPlainWatermark(context, v.findViewById(R.id.main_layout), 0);
        return viewHolder;
    }
}
