/*
 * Shows a row of radio-button tabs for a list of titles, keeps one selected position, and reports
 * a newly checked tab to a listener. The list starts with one fixed title, so getItemCount is 1
 * until more titles are added. The selection lives in selectedPosition, not in the buttons. Each
 * bind sets the checked state from it, and a check by the user updates it, rebinds every row, and
 * then calls the listener with that position and type 0.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.workflow.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApplyTopBarItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> titles = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Index of the checked tab. It starts at 0, the title seeded in the constructor.
     */
    private int selectedPosition = 0;

    private OnAdapterItemClickListener itemClickListener;


    public ApplyTopBarItemAdapter(Context context) {
        this.context = context;
        titles.add("全部");
    }


    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.apply_topbar_item_layout,parent,false);
        return new NormalHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        final NormalHolder normalHolder = (NormalHolder) holder;
        normalHolder.name.setText(titles.get(position));
        // The tag carries the row's position into the checked-change callback, which receives only
        // the button.
        normalHolder.name.setTag(position);
        if(!radioButtons.contains(normalHolder.name)){
            radioButtons.add(normalHolder.name);
        }
        // The old listener is removed before setChecked so that restoring a recycled button's
        // state does not fire the callback and move the selection.
        normalHolder.name.setOnCheckedChangeListener(null);
        if(selectedPosition==position){
            normalHolder.name.setChecked(true);
        }else{
            normalHolder.name.setChecked(false);
        }
        normalHolder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // For example, checking the third tab reads tag 2, so selectedPosition becomes
                    // 2.
                    selectedPosition = (Integer)buttonView.getTag();
                    // Rebinding every row leaves only the new selectedPosition checked, which
                    // unchecks the tab that was selected before.
                    notifyDataSetChanged();
                    if(null!=itemClickListener){
                        itemClickListener.onClick(selectedPosition, 0);
                    }
                }
            }
        });

    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        RadioButton name;

        public NormalHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnAdapterItemClickListener {
        public void onClick(int position, int type);
    }
}
