/*
 * Lists today's attendance entries, each with a title, a result description, a result icon and an
 * optional outwork marker. Each bind picks the icon from the entry's numeric result through
 * showSignIcon and decides the marker from punchType and result. A row tap reports its position
 * with type 0 to the listener. A watermark is drawn into each row when its view is created.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceInfo;

import java.util.List;

public class AttendanceTodayItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Supplied at construction and never replaced; getItemCount reads its size directly, so it
     * must not be null.
     */
    private List<AttendanceInfo> items;

    public AttendanceTodayItemAdapter(Context context, List<AttendanceInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AttendanceTodayItemAdapter.OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    private AttendanceTodayItemAdapter.OnAdapterItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NormalHolder normalHolder = (NormalHolder) holder;
        AttendanceInfo item = items.get(position);
        String title = item.getMainTitle();
        normalHolder.title.setText(title);
        int result = item.getResult();
        // The marker shows only when punchType is 1 and result is not 4. For example, punchType 1
        // with result 0 shows it, while punchType 1 with result 4, or punchType 0, hides it.
        if (item.getPunchType() == 1 && result != 4) {
            normalHolder.outwork_img.setVisibility(View.VISIBLE);
        } else {
            normalHolder.outwork_img.setVisibility(View.GONE);
        }
        showSignIcon(result, normalHolder.signFlag);
        normalHolder.info.setText(item.getResultDesc());
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, 0);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attendance_today_item_layout, parent, false);

        // Applied in onCreateViewHolder, so each row view gets the watermark once and rebinding
        // does not repeat it; 0 is the same value as Color.TRANSPARENT.
        WatermarkUtil.applyPlainWatermark(context,view.findViewById(R.id.water_view), 0);

        return new AttendanceTodayItemAdapter.NormalHolder(view);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        View main_layout;
        TextView title;
        TextView info;
        ImageView signFlag;
        ImageView outwork_img;


        public NormalHolder(View view) {
            super(view);
            main_layout = view.findViewById(R.id.main_layout);
            title = view.findViewById(R.id.title);
            info = view.findViewById(R.id.info);
            signFlag = view.findViewById(R.id.sign_flag);
            outwork_img = view.findViewById(R.id.outwork_img);
        }
    }

    public interface OnAdapterItemClickListener {
        /**
         * @param type     0代表点击条目
         */
        void onClick(int position, int type);
    }

    /**
     * 展示签到的图标
     */
    private void showSignIcon(int result, ImageView signView) {
        // Result codes 0 to 8 and 10 map to icons. Any other code, 9 included, sets no image, so
        // the view keeps the drawable it already had.
        switch (result) {
            case 0:
                signView.setImageResource(R.drawable.attendance_log_zhengchang2);
                break;
            case 1:
                signView.setImageResource(R.drawable.attendance_log_chidao2);
                break;
            case 2:
                signView.setImageResource(R.drawable.attendance_log_queka2);
                break;
            case 3:
                signView.setImageResource(R.drawable.attendance_log_buka);
                break;
            case 4:
                signView.setImageResource(R.drawable.attendance_log_qingjia2);
                break;
            case 5:
                signView.setImageResource(R.drawable.attendance_log_tiaoxiu);
                break;
            case 6:
                signView.setImageResource(R.drawable.attendance_log_nianjia);
                break;
            case 7:
                signView.setImageResource(R.drawable.attendance_log_zaotui2);
                break;
            case 8:
                signView.setImageResource(R.drawable.attendance_log_kuanggong2);
                break;
            case 10:
                signView.setImageResource(R.drawable.attendance_log_wuxiao2);
                break;
        }
    }

}
