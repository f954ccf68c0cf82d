/*
 * Row of seven weekday labels, Monday to Sunday, kept in dayViews under keys 1 to 7. A tap reports
 * the label's key to the listener and leaves the selection unchanged. The owner marks days through
 * setSelectedData, which clears first and then selects each plan's day, or through setSelectedDay,
 * which adds one more.
 */
package com.lorsavio.lib.core.visitplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorsavio.lib.core.R;
import com.lorsavio.lib.core.visitplan.bean.VisitPlanDayDetailInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitPlanWeekView extends LinearLayout {

    /**
     * Keys 1 (Monday) to 7 (Sunday); these numbers are passed to the listener and matched against
     * VisitPlanDayDetailInfo.getDay().
     */
    private Map<Integer, TextView> dayViews = new HashMap<>();
    private TextView labelView;
    /**
     * Null until set, and a tap made before then does nothing.
     */
    private OnSelectedDayListener listener;

    public VisitPlanWeekView(Context context) {
        this(context, null);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.visitplan_ui_week_view, this);
        labelView = findViewById(R.id.panel_label);
        TextView mon = findViewById(R.id.mon);
        TextView tue = findViewById(R.id.tue);
        TextView wed = findViewById(R.id.wed);
        TextView thu = findViewById(R.id.thu);
        TextView fri = findViewById(R.id.fri);
        TextView sat = findViewById(R.id.sat);
        TextView sun = findViewById(R.id.sun);
        dayViews.put(1, mon);
        dayViews.put(2, tue);
        dayViews.put(3, wed);
        dayViews.put(4, thu);
        dayViews.put(5, fri);
        dayViews.put(6, sat);
        dayViews.put(7, sun);
        // Each label reports its own fixed key; selecting it is left to whoever owns the listener.
        mon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(1);
                }
            }
        });

        tue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(2);
                }
            }
        });

        wed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(3);
                }
            }
        });

        thu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(4);
                }
            }
        });

        fri.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(5);
                }
            }
        });

        sat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(6);
                }
            }
        });

        sun.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSelected(7);
                }
            }
        });
    }

    public void clearSelection(){
        // Deselects every label held in the map, which contains only the seven entries added in
        // initViews.
        for(Integer day: dayViews.keySet()){
            dayViews.get(day).setSelected(false);
        }
    }

    public VisitPlanWeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the labels and their click handlers are in place once
     * construction returns.
     */
    public VisitPlanWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setLabel(String label){
        labelView.setText(label);
    }

    public void setOnSelectedDayListener(OnSelectedDayListener listener) {
        this.listener = listener;
    }

    public void setSelectedData(List<VisitPlanDayDetailInfo> data){
        // Clears before applying, so the row shows exactly the days in data; a null or empty list
        // leaves nothing selected.
        clearSelection();
        if(data == null || data.size() <= 0){
            return;
        }
        for(VisitPlanDayDetailInfo info: data){
            // Days outside 1 to 7 are skipped, and a repeated day just selects the same label
            // again.
            if(dayViews.containsKey(info.getDay())) {
                dayViews.get(info.getDay()).setSelected(true);
            }
        }
    }

    public void setSelectedDay(int day) {
        // Adds to the current selection without clearing it; day numbers outside 1 to 7 are
        // ignored.
        if(dayViews.containsKey(day)) {
            dayViews.get(day).setSelected(true);
        }
    }

    public interface OnSelectedDayListener {
        public void onSelected(int day);
    }
}
